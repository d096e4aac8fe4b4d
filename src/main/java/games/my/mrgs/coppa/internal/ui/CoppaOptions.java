/*
 * Holds the fixed configuration for the COPPA web flow: a base URL, four page asset paths, an
 * age-gate flag and two localization objects. Builder collects the values, and build() fills in
 * default paths and rejects missing localizations before the constructor copies every field. The
 * class is Parcelable so it can travel inside a Bundle. writeToParcel and the Parcel constructor
 * must keep the same field order.
 */
package games.my.mrgs.coppa.internal.ui;

import games.my.mrgs.utils.MRGSStringUtils;

import android.os.Parcel;
import android.os.Parcelable;

import games.my.mrgs.coppa.internal.data.Localization;
import games.my.mrgs.coppa.internal.data.UiLocalization;

public class CoppaOptions implements Parcelable {

    /**
     * Android needs this static CREATOR to rebuild CoppaOptions from a Parcel, for example when it
     * is read back out of an Intent extra.
     */
    public static final Parcelable.Creator<CoppaOptions> CREATOR = new Parcelable.Creator<CoppaOptions>() {
        @Override
        public CoppaOptions createFromParcel(Parcel source) {
            return new CoppaOptions(source);
        }

        @Override
        public CoppaOptions[] newArray(int size) {
            return new CoppaOptions[size];
        }
    };
    public final String baseUrl;
    public final String birthdayPath;
    public final String checkPath;
    public final String emailPath;
    public final String restrictPath;
    public final boolean ageGateEnabled;
    public final Localization localization;
    public final UiLocalization uiLocalization;

    /**
     * Copies the builder's fields as they are, with no defaults or checks. Go through
     * Builder.build() so that empty paths are replaced and null localizations are rejected first.
     */
    public CoppaOptions(Builder builder) {
        super();
        this.baseUrl = Builder.getBaseUrl(builder);
        this.birthdayPath = Builder.getBirthdayPath(builder);
        this.checkPath = Builder.getCheckPath(builder);
        this.emailPath = Builder.getEmailPath(builder);
        this.restrictPath = Builder.getRestrictPath(builder);
        this.ageGateEnabled = Builder.isAgeGateEnabled(builder);
        this.localization = Builder.getLocalization(builder);
        this.uiLocalization = Builder.getUiLocalization(builder);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: five strings, one int, then two
     * parcelables. Any change to the order on one side shifts every later field on the other.
     */
    public CoppaOptions(Parcel parcel) {
        super();
        this.baseUrl = parcel.readString();
        this.birthdayPath = parcel.readString();
        this.checkPath = parcel.readString();
        this.emailPath = parcel.readString();
        this.restrictPath = parcel.readString();
        // The boolean travels as an int: 1 becomes true and any other value becomes false.
        this.ageGateEnabled = (parcel.readInt() == 1);
        // Passing each type's own class loader lets the nested parcelable be found when it is
        // unmarshalled.
        this.localization = (Localization) parcel.readParcelable(Localization.class.getClassLoader());
        this.uiLocalization = (UiLocalization) parcel.readParcelable(UiLocalization.class.getClassLoader());
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    public String getBirthdayPath() {
        return birthdayPath;
    }

    public String getCheckPath() {
        return checkPath;
    }

    public String getEmailPath() {
        return emailPath;
    }

    public Localization getLocalization() {
        return localization;
    }

    public String getRestrictPath() {
        return restrictPath;
    }

    public UiLocalization getUiLocalization() {
        return uiLocalization;
    }

    public boolean isAgeGateEnabled() {
        return ageGateEnabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(baseUrl);
        dest.writeString(birthdayPath);
        dest.writeString(checkPath);
        dest.writeString(emailPath);
        dest.writeString(restrictPath);
        dest.writeInt((ageGateEnabled ? 1 : 0));
        dest.writeParcelable(localization, flags);
        dest.writeParcelable(uiLocalization, flags);
    }

    /**
     * A mutable collector with public fields and chainable setters. build() writes any default
     * paths back into these same fields, so a reused builder keeps those defaults on later builds.
     */
    public static class Builder {
        public String baseUrl;
        public String birthdayPath;
        public String checkPath;
        public String emailPath;
        public String restrictPath;
        public boolean ageGateEnabled;
        public Localization localization;
        public UiLocalization uiLocalization;

        /**
         * These static accessors are read only by the CoppaOptions(Builder) constructor.
         */
        public static String getBaseUrl(Builder builder) {
            return builder.baseUrl;
        }

        public static String getBirthdayPath(Builder builder) {
            return builder.birthdayPath;
        }

        public static String getCheckPath(Builder builder) {
            return builder.checkPath;
        }

        public static String getEmailPath(Builder builder) {
            return builder.emailPath;
        }

        public static String getRestrictPath(Builder builder) {
            return builder.restrictPath;
        }

        public static boolean isAgeGateEnabled(Builder builder) {
            return builder.ageGateEnabled;
        }

        public static Localization getLocalization(Builder builder) {
            return builder.localization;
        }

        public static UiLocalization getUiLocalization(Builder builder) {
            return builder.uiLocalization;
        }

        /**
         * Paths for which MRGSStringUtils.isEmpty holds fall back to the bundled asset pages under
         * coppa/. baseUrl gets no default and may stay null. Both localizations are mandatory.
         */
        public CoppaOptions build() {
            // For example, setBirthdayPath("") followed by build() yields birthdayPath
            // "coppa/mrgscoppa_birthday.html". A non-empty custom path is kept as given.
            if (MRGSStringUtils.isEmpty(birthdayPath)) {
                birthdayPath = "coppa/mrgscoppa_birthday.html";
            }
            if (MRGSStringUtils.isEmpty(checkPath)) {
                checkPath = "coppa/mrgscoppa_check.html";
            }
            if (MRGSStringUtils.isEmpty(emailPath)) {
                emailPath = "coppa/mrgscoppa_email.html";
            }
            if (MRGSStringUtils.isEmpty(restrictPath)) {
                restrictPath = "coppa/mrgscoppa_restrict.html";
            }

            // Throws before any CoppaOptions is created. The message says HtmlLocalization for the
            // field named localization.
            if (localization == null) {
                throw new IllegalStateException("HtmlLocalization cannot be null.");
            }

            if (uiLocalization == null) {
                throw new IllegalStateException("UiLocalization cannot be null.");
            }

            return new CoppaOptions(this);
        }

        /**
         * Every setter stores its value and returns this, so calls can be chained before build().
         */
        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setBirthdayPath(String birthdayPath) {
            this.birthdayPath = birthdayPath;
            return this;
        }

        public Builder setCheckPath(String checkPath) {
            this.checkPath = checkPath;
            return this;
        }

        public Builder setEmailPath(String emailPath) {
            this.emailPath = emailPath;
            return this;
        }

        public Builder setLocalization(Localization localization) {
            this.localization = localization;
            return this;
        }

        public Builder setAgeGateEnabled(boolean ageGateEnabled) {
            this.ageGateEnabled = ageGateEnabled;
            return this;
        }

        public Builder setRestrictPath(String restrictPath) {
            this.restrictPath = restrictPath;
            return this;
        }

        public Builder setUiLocalization(UiLocalization uiLocalization) {
            this.uiLocalization = uiLocalization;
            return this;
        }
    }
}

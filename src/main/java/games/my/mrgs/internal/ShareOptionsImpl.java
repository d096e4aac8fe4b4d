/*
 * Immutable share request carrying a title, subject, text, file list and email recipient list,
 * built through BuilderImpl or restored from a Parcel via CREATOR. BuilderImpl.build() replaces
 * missing lists with empty ones, and the constructor copies both lists, so later changes to the
 * caller's lists do not reach the object. The list getters also return fresh copies, so the stored
 * lists cannot be changed from outside. writeToParcel() and the Parcel constructor must keep the
 * same field order: title, subject, text, files, recipients.
 */
package games.my.mrgs.internal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import games.my.mrgs.MRGSShareOptions;

import java.util.ArrayList;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ShareOptionsImpl extends MRGSShareOptions {

    @NonNull
    private final List<String> emailRecipients;
    @NonNull
    private final List<String> files;
    @Nullable
    private final String subject;
    @Nullable
    private final String text;
    @Nullable
    private final String title;


    /**
     * Copies both lists; build() has to replace null lists first, because new ArrayList<>(null)
     * throws a NullPointerException.
     */
    @VisibleForTesting
    public ShareOptionsImpl(@NonNull BuilderImpl builder) {
        this.title = builder.title;
        this.subject = builder.subject;
        this.text = builder.text;
        this.files = new ArrayList<>(builder.files);
        this.emailRecipients = new ArrayList<>(builder.emailRecipients);
    }


    /**
     * Reads in exactly the order writeToParcel() writes; changing one side without the other would
     * swap fields between title, subject and text.
     */
    private ShareOptionsImpl(Parcel in) {
        this.title = in.readString();
        this.subject = in.readString();
        this.text = in.readString();
        this.files = in.createStringArrayList();
        this.emailRecipients = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    @Override
    public List<String> getEmailRecipients() {
        // Returns a copy so the caller may change the result without affecting this object.
        return new ArrayList<>(emailRecipients);
    }

    @NonNull
    @Override
    public List<String> getFiles() {
        return new ArrayList<>(files);
    }

    @Nullable
    @Override
    public String getSubject() {
        return subject;
    }

    @Nullable
    @Override
    public String getText() {
        return text;
    }

    @Nullable
    @Override
    public String getTitle() {
        return title;
    }

    @NonNull
    @Override
    public String toString() {
        return "MRGSShareOptions{" +
                "title='" + title + '\'' +
                ", subject='" + subject + '\'' +
                ", text='" + text + '\'' +
                ", files=" + files +
                ", emailRecipients=" + emailRecipients +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout that the Parcel constructor reads back.
        dest.writeString(this.title);
        dest.writeString(this.subject);
        dest.writeString(this.text);
        dest.writeStringList(this.files);
        dest.writeStringList(this.emailRecipients);
    }

    public static final class BuilderImpl implements Builder {
        private List<String> emailRecipients;
        private List<String> files;
        private String subject;
        private String text;
        private String title;


        /**
         * Null lists are replaced on the builder itself, so later build() calls reuse these empty
         * lists.
         */
        @NonNull
        @Override
        public MRGSShareOptions build() {
            // going to make defensive copies
            if (this.files == null) {
                this.files = new ArrayList<>();
            }
            if (this.emailRecipients == null) {
                this.emailRecipients = new ArrayList<>();
            }
            return new ShareOptionsImpl(this);
        }

        @NonNull
        @Override
        public Builder setEmailRecipients(List<String> emailRecipients) {
            // Keeps the reference as given; the copy is taken only when build() runs, so changes
            // to the list before build() are still picked up.
            this.emailRecipients = emailRecipients;
            return this;
        }

        @NonNull
        @Override
        public Builder setFiles(@Nullable List<String> files) {
            this.files = files;
            return this;
        }

        @NonNull
        @Override
        public Builder setSubject(@Nullable String subject) {
            this.subject = subject;
            return this;
        }

        @NonNull
        @Override
        public Builder setText(@Nullable String text) {
            this.text = text;
            return this;
        }

        @NonNull
        @Override
        public Builder setTitle(@Nullable String title) {
            this.title = title;
            return this;
        }
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the private Parcel constructor.
     */
    public static final Parcelable.Creator<ShareOptionsImpl> CREATOR = new Parcelable.Creator<ShareOptionsImpl>() {
        @Override
        public ShareOptionsImpl createFromParcel(Parcel in) {
            return new ShareOptionsImpl(in);
        }

        @Override
        public ShareOptionsImpl[] newArray(int size) {
            return new ShareOptionsImpl[size];
        }
    };
}

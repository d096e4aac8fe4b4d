package games.my.mrgs;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Error value made of a domain, a numeric code and a text. It is Parcelable, so it can be passed
 * in a Bundle or Intent.
 */
public class MRGSError implements Parcelable {
    /**
     * Default error domain.
     */
    public static String MRGS_DOMAIN = "games.my.mrgs";

    /**
     * Error domain. The two-argument constructor fills it with MRGS_DOMAIN as that field stands
     * when the error is created.
     */
    public final String domain;

    /**
     * Error code.
     */
    public final int errorCode;

    /**
     * Error text.
     */
    public final String errorText;

    /**
     * Create error with explicitly specified error code and error text.
     *
     * @param errorCode Error code.
     * @param errorText Error text.
     */
    public MRGSError(final int errorCode, final String errorText) {
        this(MRGS_DOMAIN, errorCode, errorText);
    }

    /**
     * Create error with explicitly specified error domain, error code and error text.
     *
     * @param errorDomain Error domain.
     * @param errorCode Error code.
     * @param errorText Error text.
     */
    public MRGSError(final String errorDomain, final int errorCode, final String errorText) {
        this.domain = errorDomain;
        this.errorCode = errorCode;
        this.errorText = errorText;

        // Every error made through these constructors is logged. The Parcel constructor skips
        // this, so an unparcelled copy is not logged again.
        MRGSLog.vp("MRGSError " + errorText);
    }

    /**
     * Reads domain, code and text in the same order writeToParcel writes them. Changing one order
     * without the other mixes up the fields.
     */
    public MRGSError(Parcel in) {
        domain = in.readString();
        errorCode = in.readInt();
        errorText = in.readString();
    }

    public static final Creator<MRGSError> CREATOR = new Creator<MRGSError>() {
        @Override
        public MRGSError createFromParcel(Parcel in) {
            return new MRGSError(in);
        }

        @Override
        public MRGSError[] newArray(int size) {
            return new MRGSError[size];
        }
    };

    /**
     * Get error domain.
     *
     * @return Error domain.
     */
    public String getDomain() {
        return domain;
    }

    /**
     * Get error code.
     *
     * @return Error code.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Get error text.
     *
     * @return Error text.
     */
    public String getErrorText() {
        return errorText;
    }

    /**
     * Get description of error object.
     *
     * @return Description of error object.
     */
    @Override
    @NonNull
    public String toString() {
        return "MRGSError{" +
                "errorCode=" + errorCode +
                ", errorText='" + errorText + '\'' +
                ", errorDomain='" + domain + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match MRGSError(Parcel).
        dest.writeString(domain);
        dest.writeInt(errorCode);
        dest.writeString(errorText);
    }
}

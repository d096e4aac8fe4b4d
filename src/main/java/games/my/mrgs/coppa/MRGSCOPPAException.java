/*
 * Factory for MRGSError values with COPPA error codes 0 to 5. The class is a holder of static
 * methods, not a Throwable, and cannot be instantiated.
 */
package games.my.mrgs.coppa;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSError;

public final class MRGSCOPPAException {

    /**
     * Codes 0 to 5 select the cause; each factory below pairs one code with a fixed or
     * caller-given message.
     */
    public static final int ERROR_CODE_UNKNOWN = 0;
    public static final int ERROR_CODE_ACTIVITY_NOT_FOUND = 1;
    public static final int ERROR_CODE_FILE_NOT_FOUND = 2;
    public static final int ERROR_CODE_APP_ID_NOT_SET = 3;
    public static final int ERROR_CODE_NETWORK = 4;
    public static final int ERROR_CODE_USER_CLOSED = 5;

    private MRGSCOPPAException() {}

    @NonNull
    public static MRGSError activityNotFound() {
        return new MRGSError(ERROR_CODE_ACTIVITY_NOT_FOUND, "Activity is null");
    }

    @NonNull
    public static MRGSError fileNotFound(String pathToFile) {
        // A null path appears as the text "null" through string concatenation.
        return new MRGSError(ERROR_CODE_FILE_NOT_FOUND, "Failed to find specified file - " + pathToFile);
    }

    @NonNull
    public static MRGSError appIdNotSet() {
        return new MRGSError(ERROR_CODE_APP_ID_NOT_SET, "AppId or AppSecret is not set");
    }

    @NonNull
    public static MRGSError networkError(@NonNull String message) {
        // The caller supplies the message; only the code is fixed.
        return new MRGSError(ERROR_CODE_NETWORK, message);
    }

    @NonNull
    public static MRGSError userClosed() {
        return new MRGSError(ERROR_CODE_USER_CLOSED, "User closed the COPPA dialog");
    }

    @NonNull
    public static MRGSError unknownError() {
        return new MRGSError(ERROR_CODE_UNKNOWN, "Unknown error");
    }
}

package ru.fp.sdk.corext;

/** The logger that LogHub forwards to once one is stored in LogHub.loggerState. */
public interface AppLogger {
    void logError(String tag, String message, boolean file);

    void logWarning(String tag, String message, boolean file);

    void logDebug(String tag, String message);

    void logInfo(String tag, String message);

    void logInfoWithError(String tag, String message, Throwable th, boolean file);

    void logDebugWithError(String tag, String message, Throwable th, boolean file);
}

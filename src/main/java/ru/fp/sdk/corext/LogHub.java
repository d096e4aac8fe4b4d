/*
 * A static logging facade that forwards each call to whichever AppLogger is stored in a shared
 * MutableStateFlow, and does nothing while that flow holds null. Callers install a logger by
 * setting loggerState's value. Each public method reads that value once per call, so a logger
 * swapped in concurrently affects only later calls. Several methods forward to an AppLogger method
 * with a different name. In the int-flag variants, bit 4 drops the throwable and bit 8 clears the
 * boolean.
 */
package ru.fp.sdk.corext;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public abstract class LogHub {
    /**
     * Starts as null, so every logging call is a no-op until an AppLogger is stored here. Each
     * method casts the stored value to AppLogger, so storing any other type would fail at the
     * cast.
     */
    public static final MutableStateFlow loggerState = StateFlowKt.MutableStateFlow(null);

    public static void logInfo(String tag, String message) {
        // Passes file=false to logDebug, which forwards to AppLogger.logError.
        logDebug(tag, message, false);
    }

    public static void logWithTrace(String tag, String message, Throwable th, int flags) {
        // For flags 12 both bits apply, so th becomes null and z is false. For flags 0 the
        // throwable is kept and z is true.
        if ((flags & 4) != 0) {
            th = null;
        }
        boolean z = (flags & 8) == 0;
        AppLogger loggerState2 = (AppLogger) loggerState.getValue();
        if (loggerState2 != null) {
            loggerState2.logInfoWithError(tag, message, th, z);
        }
    }

    public static void logException(String tag, String message, Throwable th, boolean z) {
        AppLogger loggerState2 = (AppLogger) loggerState.getValue();
        if (loggerState2 != null) {
            loggerState2.logDebugWithError(tag, message, th, z);
        }
    }

    public static void logDebug(String tag, String message, boolean file) {
        AppLogger loggerState2 = (AppLogger) loggerState.getValue();
        if (loggerState2 != null) {
            // The target here is AppLogger.logError, reached from both logDebug and logInfo.
            loggerState2.logError(tag, message, file);
        }
    }

    public static void logWarning(String tag, String message) {
        logNotice(tag, message, false);
    }

    public static void logExceptionQuiet(String tag, String message, Throwable th, int flags) {
        // Only bit 4 of flags is checked. The boolean passed on is false whatever bit 8 holds.
        logException(tag, message, (flags & 4) != 0 ? null : th, false);
    }

    public static void logNotice(String tag, String message, boolean file) {
        AppLogger loggerState2 = (AppLogger) loggerState.getValue();
        if (loggerState2 != null) {
            loggerState2.logWarning(tag, message, file);
        }
    }

    public static void logVerbose(String tag, String message) {
        AppLogger loggerState2 = (AppLogger) loggerState.getValue();
        if (loggerState2 != null) {
            loggerState2.logDebug(tag, message);
        }
    }

    public static void logTrace(String tag, String message) {
        AppLogger loggerState2 = (AppLogger) loggerState.getValue();
        if (loggerState2 != null) {
            loggerState2.logInfo(tag, message);
        }
    }
}

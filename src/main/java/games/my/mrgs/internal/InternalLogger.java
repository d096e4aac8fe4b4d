/*
 * Logging front end that writes to Android Log under an SDK tag and mirrors messages to an
 * optional LogSink. Verbose, debug and function-trace output appears when the service reports
 * itself debuggable, or when Log.isLoggable allowed that level at construction. Warnings and
 * errors are always written. The single instance is created lazily under a class lock.
 */
package games.my.mrgs.internal;

import android.util.Log;

import games.my.mrgs.MRGService;
import games.my.mrgs.internal.logger.LogSink;

public final class InternalLogger {
    private static final String TAG_MRGS = "MRGService";
    private static final String TAG_MRGS_FUNCTION = "MRGService.function";

    public static InternalLogger instance = null;
    /**
     * These flags are evaluated once, when the instance is created, so later changes to log
     * properties are not picked up.
     */
    public final boolean verboseEnabled = isLoggable(TAG_MRGS, Log.VERBOSE);
    public final boolean debugEnabled = isLoggable(TAG_MRGS, Log.DEBUG);
    public final boolean functionTraceEnabled = isLoggable(TAG_MRGS_FUNCTION, Log.VERBOSE);

    public LogSink logListener;

    public static InternalLogger getInstance() {
        // The field is read into a local once, and again inside the lock, so that only one
        // instance is ever assigned.
        InternalLogger localInstance = instance;
        if (localInstance == null) {
            synchronized (InternalLogger.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new InternalLogger();
                }
            }
        }
        return localInstance;
    }

    public void verbose(final String message) {
        logVerbose(message, false);
    }

    public void debug(String message) {
        if (MRGService.getInstance().isDebuggable() || debugEnabled) {
            Log.d(TAG_MRGS, message);
        }
        // The sink receives the message even when Android output is suppressed.
        if (logListener != null) {
            logListener.log(message);
        }
    }

    public void trace(String message) {
        verbose(message);
    }

    public void warn(String message) {
        Log.w(TAG_MRGS, message);
        if (logListener != null) {
            logListener.log(message);
        }
    }

    public void error(String message) {
        Log.e(TAG_MRGS, message);
        if (logListener != null) {
            logListener.log(message);
        }
    }

    public void errorWithException(final String message, final Throwable exception) {
        // The exception's message is appended to the text for both Log and the sink, so a null
        // exception throws NullPointerException here.
        final String messageToShow = message + " " + exception.getMessage();
        Log.e(TAG_MRGS, messageToShow, exception);
        if (logListener != null) {
            logListener.log(messageToShow);
        }
    }

    public void logException(Throwable e) {
        Log.e(TAG_MRGS, e.getMessage(), e);
        if (logListener != null) {
            logListener.log(e.toString());
        }
    }

    public void logCurrentFunction() {
        logCallerFunction(false);
    }

    public void logFunctionCall(boolean force) {
        logCallerFunction(force);
    }

    public void printStackTrace(String name) {
        debug("printStackTrace for function call: " + name);
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        if (traces != null && traces.length > 3) {
            // Starts at index 3 to leave out the innermost frames, which belong to the
            // stack-walking calls rather than the code being traced.
            for (int i = 3, size = traces.length; i < size; i++) {
                debug(traces[i].toString());
            }
        }
    }

    public void setLogSink(LogSink logListener) {
        this.logListener = logListener;
    }

    public final void logVerbose(final String message, final boolean sendOut) {
        if (MRGService.getInstance().isDebuggable() || verboseEnabled) {
            Log.v(TAG_MRGS, message);
        }
        // When sendOut is true the message is not passed to the sink, even though it may still go
        // to Android Log.
        if (logListener != null && !sendOut) {
            logListener.log(message);
        }
    }

    public final boolean isLoggable(final String logTag, final int level) {
        try {
            // Any throwable from the platform call is treated as not loggable, so construction
            // cannot fail here.
            return Log.isLoggable(logTag, level);
        } catch (Throwable t) {
            return false;
        }
    }

    public final void logCallerFunction(boolean force) {
        if (MRGService.getInstance().isDebuggable() || force || functionTraceEnabled) {
            // Frame 0 is this method and frame 1 is logCurrentFunction or logFunctionCall. Index 3
            // therefore names the caller of whatever code invoked those entry points, two levels
            // out.
            final StackTraceElement[] traces = new Throwable().fillInStackTrace().getStackTrace();
            Log.d(TAG_MRGS_FUNCTION,
                    traces[3].getClassName()
                            + "." + traces[3].getMethodName()
                            + ":" + traces[3].getLineNumber());
        }
    }
}

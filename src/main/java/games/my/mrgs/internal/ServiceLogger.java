/*
 * Writes service log messages to logcat under the MRGService tag and copies them to an optional
 * LogSink. Logcat output for debug and verbose depends on whether the service is debuggable or the
 * tag is loggable, but the sink receives these messages regardless. Error and warn messages always
 * reach logcat. Trace output goes to a separate MRGService.function tag.
 */
package games.my.mrgs.internal;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGService;
import games.my.mrgs.internal.logger.LogSink;

public final class ServiceLogger {

    private static final String NATIVE_TAG = "MRGService";
    private static final String NATIVE_TRACE_TAG = "MRGService.function";

    public static ServiceLogger instance;

    /**
     * Read once in the constructor, so a later change to the tag's log level has no effect on this
     * instance.
     */
    public final boolean verboseEnabled;
    public final boolean debugEnabled;
    public final boolean traceEnabled;

    public LogSink sink;

    @NonNull
    public static ServiceLogger getInstance() {
        if (instance == null) {
            // The second null check inside the lock keeps a thread that waited for the lock from
            // replacing the instance another thread has just created.
            synchronized (ServiceLogger.class) {
                if (instance == null) {
                    instance = new ServiceLogger();
                }
            }
        }

        return instance;
    }

    public ServiceLogger() {
        verboseEnabled = isLoggable(NATIVE_TAG, Log.VERBOSE);
        debugEnabled = isLoggable(NATIVE_TAG, Log.DEBUG);
        traceEnabled = isLoggable(NATIVE_TRACE_TAG, Log.VERBOSE);
    }

    public void debug(@NonNull String message) {
        if (MRGService.getInstance().isDebuggable() || debugEnabled) {
            Log.d(NATIVE_TAG, message);
        }

        // Copied to a local so that a concurrent setSink(null) between the check and the call
        // can't lead to a null dereference.
        final LogSink sink = this.sink;
        if (sink != null) {
            sink.log(message);
        }
    }

    public void error(@NonNull String message) {
        Log.e(NATIVE_TAG, message);

        final LogSink sink = this.sink;
        if (sink != null) {
            sink.log(message);
        }
    }

    public void errorWithCause(@NonNull String message, @NonNull Throwable cause) {
        // The cause message is appended after a space; for example, "Upload failed" with a cause
        // message "timeout" gives "Upload failed timeout". A null cause message appends the text
        // null.
        final String logMessage = message + " " + cause.getMessage();

        Log.e(NATIVE_TAG, logMessage, cause);

        final LogSink sink = this.sink;
        if (sink != null) {
            sink.log(logMessage);
        }
    }


    public void logThrowable(@NonNull Throwable throwable) {
        final String message = throwable.getMessage();
        Log.e(NATIVE_TAG, message, throwable);

        final LogSink sink = this.sink;
        if (sink != null) {
            // The sink gets toString, which includes the exception class name, while logcat gets
            // only the message plus the stack trace.
            sink.log(throwable.toString());
        }
    }

    /**
     * Traces the caller method information into the debug output log:
     * <br>Class name.method name:line number
     */
    public void traceCaller() {
        logCallerLine(false);
    }

    /**
     * Traces the caller method information into the debug output log, forced when the condition is satisfied
     *
     * @param condition {@code true} forces tracing
     * @see #traceCaller()
     */
    public void traceCallerIf(boolean condition) {
        logCallerLine(condition);
    }

    /**
     * Any failure from Log.isLoggable counts as not loggable, so this check never makes
     * constructing the logger throw.
     */
    public final boolean isLoggable(@NonNull String tag, int level) {
        try {
            return Log.isLoggable(tag, level);
        } catch (Throwable throwable) {
            return false;
        }
    }

    // index 3 of the stack is the caller of traceCaller()/traceCallerIf()
    public final void logCallerLine(boolean condition) {
        if (MRGService.getInstance().isDebuggable() || condition || traceEnabled) {
            final StackTraceElement[] elements = new Throwable().fillInStackTrace().getStackTrace();
            final String value = elements[3].getClassName() + "." + elements[3].getMethodName() +
                    ":" + elements[3].getLineNumber();
            Log.d(NATIVE_TRACE_TAG, value);
        }
    }

    /**
     * Simply prints the stack trace into the logger output
     *
     * @param functionName Function name
     */
    public void logStackTrace(@NonNull String functionName) {
        debug("printStackTrace for function call: " + functionName);
        final StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack != null && stack.length > 3) {
            // Starts at index 3, skipping the first frames of the returned trace. Each frame goes
            // through debug, so it also reaches the sink.
            for (int i = 3; i < stack.length; i++) {
                debug(stack[i].toString());
            }
        }
    }

    /**
     * Sets the additional destination for log statements
     *
     * @param sink Destination for log statements
     */
    public void setSink(@Nullable LogSink sink) {
        this.sink = sink;
    }

    public void verbose(@NonNull String message) {
        verboseLog(message, false);
    }

    // silent messages are not passed to the sink
    public final void verboseLog(@NonNull String message, boolean silent) {
        if (MRGService.getInstance().isDebuggable() || verboseEnabled) {
            Log.v(NATIVE_TAG, message);
        }

        final LogSink sink = this.sink;
        if (sink != null && !silent) {
            sink.log(message);
        }
    }

    public void logInfo(@NonNull String message) {
        verbose(message);
    }

    public void warn(@NonNull String message) {
        Log.w(NATIVE_TAG, message);

        final LogSink sink = this.sink;
        if (sink != null) {
            sink.log(message);
        }
    }
}

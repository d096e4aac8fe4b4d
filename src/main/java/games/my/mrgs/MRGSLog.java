/*
 * Static facade that forwards each logging call to the ServiceLogger singleton, fetched anew with
 * getInstance on every call. It keeps no state apart from LOG_TAG, which MRGSList passes straight
 * to android.util.Log.
 */
package games.my.mrgs;

import games.my.mrgs.internal.ServiceLogger;

public final class MRGSLog {

    public static final String LOG_TAG = "MRGService";

    static public void error(String message) {
        ServiceLogger.getInstance().error(message);
    }

    static public void function() {
        ServiceLogger.getInstance().traceCaller();
    }

    static public void error(Throwable throwable) {
        ServiceLogger.getInstance().logThrowable(throwable);
    }

    static public void function(boolean dump) {
        ServiceLogger.getInstance().traceCallerIf(dump);
    }

    static public void error(String message, Throwable throwable) {
        ServiceLogger.getInstance().errorWithCause(message, throwable);
    }

    /**
     * info goes to ServiceLogger.verbose, while vp below goes to logInfo; the method names do not
     * match their targets.
     */
    static public void info(String message) {
        ServiceLogger.getInstance().verbose(message);
    }

    static public void d(String message) {
        ServiceLogger.getInstance().debug(message);
    }

    static public void printStackTrace(String message) {
        ServiceLogger.getInstance().logStackTrace(message);
    }

    /**
     * MRGSError logs its text here whenever it is built from a code and text or from a domain,
     * code and text.
     */
    static public void vp(String logString) {
        ServiceLogger.getInstance().logInfo(logString);
    }

    static public void warning(String message) {
        ServiceLogger.getInstance().warn(message);
    }

}

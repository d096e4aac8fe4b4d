/*
 * Reports exceptions to the server by building nested MRGSMap requests, with a GET part naming the
 * HandleException action and a POST part carrying the payload, then passing them to
 * MRGSTransferManager.processRequest. Handled errors are sent on demand. Uncaught ones reach
 * logAndSendException through a per-thread handler installed by subscribe, which then passes the
 * exception on to the default handler captured at subscription time.
 */
package games.my.mrgs;

import games.my.mrgs.internal.MRGSTransferManager;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Class for thread bounded (un)handled exception reporting
 */
public class MRGSCrashReports {

    /**
     * Send handled (represented like exception) to the server
     *
     * @param description - description (typically error description) to be sent with the handled exception
     */
    public static void sendHandleException(String description) {
        // Uses the fixed reason UserException so callers that have only a description still send
        // both fields.
        sendHandleException(description, "UserException");
    }

    /**
     * Send handled (represented like exception) to the server
     *
     * @param description - description (typically error description) to be sent with the handled exception
     * @param reason      - reason to be sent with the handled exception
     */
    public static void sendHandleException(String description, String reason) {
        // GET selects the server action, and POST carries Description and Reason exactly as the
        // caller gave them.
        MRGSMap wrapperDict = new MRGSMap();
        wrapperDict.put("GET", new MRGSMap("action", "HandleException"));

        MRGSMap contentDict = new MRGSMap();
        contentDict.put("Description", description);
        contentDict.put("Reason", reason);

        wrapperDict.put("POST", contentDict);
        MRGSTransferManager.processRequest(wrapperDict);
    }

    private static void logAndSendException(Thread thread, Throwable exception) {
        MRGSLog.error("[UncaughtException] " + exception.getLocalizedMessage(), exception);
        // A dump of every live thread, including the one that failed, is built and logged even
        // when crash reporting is off. Each entry is keyed by thread name and holds its priority,
        // state and stack trace, one frame per line.
        MRGSMap otherThreadsDict = new MRGSMap();
        for (Thread thr : Thread.getAllStackTraces().keySet()) {
            StackTraceElement[] traces = thr.getStackTrace();
            String trace = "";
            for (StackTraceElement t : traces) trace += t + "\n";
            MRGSMap threadDict = new MRGSMap();
            threadDict.addObject("name", thr.getName());
            threadDict.addObject("priority", thr.getPriority());
            threadDict.addObject("state", thr.getState().toString());
            threadDict.addObject("stackTrace", trace);
            otherThreadsDict.addObject(thr.getName(), threadDict);
        }
        MRGSLog.info(otherThreadsDict.toString());

        // Only this check gates sending; the log lines above are written either way.
        if (MRGService.getInstance().isCrashReportEnabled()) {
            StringWriter sw = new StringWriter();
            exception.printStackTrace(new PrintWriter(sw));

            MRGSMap exceptionDict = new MRGSMap();
            exceptionDict.addObject("ExceptionReason", exception.getMessage());
            exceptionDict.addObject("ExceptionBacktrace", sw.toString());
            exceptionDict.addObject("threadName", thread.getName());
            exceptionDict.addObject("threadPriority", thread.getPriority());
            exceptionDict.addObject("threadState", thread.getState().toString());
            exceptionDict.addObject("otherThreads", otherThreadsDict);
            exceptionDict.addObject("Reason", "UncaughtException");

            final MRGSMap wrapperDict = new MRGSMap();
            wrapperDict.put("GET", new MRGSMap("action", "HandleException"));
            wrapperDict.put("POST", exceptionDict);
            // Unlike sendHandleException, this request carries SENDING_PARAMS with SEND_NOW false.
            // Its POST part also holds the full backtrace from printStackTrace and the thread dump
            // built above.
            wrapperDict.put("SENDING_PARAMS", new MRGSMap("SEND_NOW", false));

            MRGSTransferManager.processRequest(wrapperDict);
        }
    }

    /**
     * Subscribe specified thread to the UncaughtExceptionHandler.
     *
     * @param thread thread to subscribe
     */
    public static void subscribe(Thread thread) {
        // The default handler is read once here, so a default set later is not chained for this
        // thread. If none was set, reporting is the only handling the exception gets.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable exception) {
                logAndSendException(thread, exception);

                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, exception);
                }
            }
        };

        thread.setUncaughtExceptionHandler(handler);
    }
}

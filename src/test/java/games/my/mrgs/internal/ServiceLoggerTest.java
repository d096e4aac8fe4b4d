/*
 * Checks, through Robolectric's ShadowLog, which levels of the SDK logger reach Logcat under
 * MRGSLog.LOG_TAG and which messages reach a file sink. Each test starts from a cleared ShadowLog
 * and a null ServiceLogger.instance, so the next getInstance builds a new logger. An in-memory
 * sink gathers the messages into lines. logcat picks the captured items of one priority so each
 * level can be checked on its own.
 */
package games.my.mrgs.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.logger.LogSink;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The SDK's logger filters Logcat by level: errors and warnings always go out, debug and verbose
 * messages only when the tag's level allows them (or the service is debuggable); the file sink
 * gets every message but silent ones.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceLoggerTest {

    /**
     * Receives each message the logger hands the sink, in call order; JUnit makes a new test
     * object per test, so it starts empty every time.
     */
    private final List<String> lines = new ArrayList<>();
    /**
     * Only log does anything. The other methods return null or false, so the tests see nothing but
     * the messages.
     */
    private final LogSink sink = new LogSink() {
        @Override
        public File getLogFile() {
            return null;
        }

        @Override
        public void setRotationEnabled(boolean enable) {
        }

        @Override
        public boolean deleteLog(String logName) {
            return false;
        }

        @Override
        public void log(String msg) {
            lines.add(msg);
        }
    };

    @Before
    public void freshLogger() {
        ShadowLog.clear();
        // Dropping the singleton makes the next getInstance build a new logger, so a sink or
        // loggable level set by one test does not carry into the next.
        ServiceLogger.instance = null;
    }

    /**
     * Keeps only items whose priority equals level exactly. For example, Log.WARN returns just
     * "warning line" and leaves out the error line.
     */
    private List<String> logcat(int level) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MRGSLog.LOG_TAG)) {
            if (item.type == level) {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    @Test
    public void debugAndVerboseStayOutOfLogcatUnlessTheTagAllowsThem() {
        ServiceLogger.getInstance().setSink(sink);
        MRGSLog.d("debug line");
        MRGSLog.info("verbose line");
        MRGSLog.warning("warning line");
        MRGSLog.error("error line");

        assertTrue(logcat(Log.DEBUG).isEmpty());
        assertTrue(logcat(Log.VERBOSE).isEmpty());
        assertEquals(List.of("warning line"), logcat(Log.WARN));
        assertEquals(List.of("error line"), logcat(Log.ERROR));
        // The sink gets all four messages in call order, whatever Logcat filtered out.
        assertEquals(List.of("debug line", "verbose line", "warning line", "error line"), lines);
    }

    @Test
    public void aTagAllowedAtDebugLetsDebugThroughButNotVerbose() {
        ShadowLog.setLoggable(MRGSLog.LOG_TAG, Log.DEBUG);
        // The instance is dropped again after setLoggable, so the logger that MRGSLog builds next
        // is created while the tag allows DEBUG.
        ServiceLogger.instance = null;
        MRGSLog.d("debug line");
        MRGSLog.info("verbose line");

        assertEquals(List.of("debug line"), logcat(Log.DEBUG));
        // DEBUG lets debug messages through, but verbose is below it and stays out.
        assertTrue(logcat(Log.VERBOSE).isEmpty());
    }

    @Test
    public void silentVerboseMessagesSkipTheSink() {
        ServiceLogger.getInstance().setSink(sink);
        ServiceLogger.getInstance().verboseLog("quiet", true);
        MRGSLog.error("cause", new IllegalStateException("timeout"));

        // The silent verbose call adds nothing. The error with a throwable arrives as the message
        // and the exception's message joined by a space: "cause" + " " + "timeout".
        assertEquals(List.of("cause timeout"), lines);
    }
}

/*
 * Writes log messages to rotating files through java.util.logging, off the caller's thread. Each
 * message becomes a record that captures the calling thread's id and name, then is handed to a
 * single background thread. That thread passes the record to a logger wired only to a
 * RotatingFileHandler, whose formatter writes one timestamped line per record. File lookup,
 * deletion and the rotation switch go straight to the handler.
 */
package games.my.mrgs.internal.logger;

import utils.FileEncoder;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public final class MRGSFileLogger implements LogSink {
    public final Logger logger;
    public final RotatingFileHandler fileHandler;
    public final Executor executor;

    /**
     * Returns null if the handler cannot be built, for example when a log file cannot be opened;
     * callers must check for null.
     */
    public static LogSink create(Context context) {
        try {
            return new MRGSFileLogger(context);
        } catch (Exception e) {
            Log.e("MRGService", "Couldn't create a logger.", e);
        }
        return null;
    }

    public MRGSFileLogger(Context context) throws IOException {
        this.logger = Logger.getLogger("MRGSLogger");
        // A single thread writes the records one at a time, in the order they were submitted.
        this.executor = Executors.newSingleThreadExecutor((runnable) -> newLoggerThread(runnable));
        this.logger.setLevel(Level.ALL);

        // Live logs are kept under the storage directory, while archived logs go to the app cache
        // directory.
        final String logsPath = FileEncoder.getStorageDir(context) + "mrgservice/logs/";
        final String cachedLogsDir = context.getCacheDir() + File.separator + "mrgservice/logs/";
        this.fileHandler = new RotatingFileHandler(logsPath, cachedLogsDir);
        this.fileHandler.setFormatter(new RecordFormatter());
        this.logger.addHandler(fileHandler);
        // Records reach only the file handler, not the root logger's handlers.
        this.logger.setUseParentHandlers(false);
    }

    @Override
    public File getLogFile() {
        return fileHandler.getLogFile();
    }

    @Override
    public void setRotationEnabled(boolean enable) {
        fileHandler.setRotationEnabled(enable);
    }

    @Override
    public boolean deleteLog(String logName) {
        return fileHandler.deleteLogFile(logName);
    }

    @Override
    public void log(String message) {
        try {
            // The record is built on the caller's thread, so it keeps the caller's thread name and
            // id, not those of the logger thread.
            final LogRecord record = new MRGSLogRecord(Level.INFO, message);
            executor.execute(() -> publishRecord(record));
        } catch (Exception e) {
            Log.e("MRGService", "Couldn't log message: " + message, e);
        }
    }

    public final void publishRecord(LogRecord record) {
        logger.log(record);
    }

    public static Thread newLoggerThread(Runnable runnable) {
        return new Thread(runnable, "MRGSFileLoggerThread");
    }

    public static class MRGSLogRecord extends LogRecord {
        final long threadId;
        final String threadName;

        public MRGSLogRecord(Level level, String msg) {
            super(level, msg);
            final Thread currentThread = Thread.currentThread();
            threadId = currentThread.getId();
            threadName = currentThread.getName();
        }
    }

    public static class RecordFormatter extends Formatter {
        public final SimpleDateFormat dateFormat;

        public RecordFormatter() {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        }

        public final String formatThread(LogRecord record) {
            long threadId;
            String threadName;
            // Any other record type falls back to the current thread, which is the writing thread
            // rather than the thread that logged.
            if (record instanceof MRGSLogRecord) {
                MRGSLogRecord mrgsLogRecord = (MRGSLogRecord) record;
                threadId = mrgsLogRecord.threadId;
                threadName = mrgsLogRecord.threadName;
            } else {
                Thread thread = Thread.currentThread();
                threadId = thread.getId();
                threadName = thread.getName();
            }
            return new StringBuffer(threadName).append("(").append(threadId).append(")").toString();
        }

        @Override
        public String format(LogRecord record) {
            // Produces a line such as "yyyy-MM-dd HH:mm:ss.SSS main(2): hello" followed by a
            // newline.
            Date date = new Date(record.getMillis());
            return new StringBuffer(1000)
                    .append(dateFormat.format(date))
                    .append(" ")
                    .append(formatThread(record))
                    .append(": ")
                    .append(record.getMessage())
                    .append("\n")
                    .toString();
        }
    }
}

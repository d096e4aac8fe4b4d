/*
 * Contract for a file-backed log: write messages, toggle archiving of rotated files, and look up
 * or delete log files by name.
 */
package games.my.mrgs.internal.logger;

import java.io.File;

public interface LogSink {
    File getLogFile();

    void setRotationEnabled(boolean enable);

    boolean deleteLog(String logName);

    void log(String msg);
}

package app.cellular;

/** Receives the collectors' log lines: message, level and category. */
public interface LogSink {
    void log(String message, int level, int category);

    void record(String message, int level, int category);
}

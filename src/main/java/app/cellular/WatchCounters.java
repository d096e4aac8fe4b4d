package app.cellular;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the file events that {@link FileWatcher} sees.
 */
public abstract class WatchCounters {

    public static final AtomicInteger count = new AtomicInteger();
}

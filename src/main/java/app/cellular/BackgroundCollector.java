package app.cellular;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** A collector that refreshes its cached value in a background task. */
public interface BackgroundCollector {
    Executor executor = Executors.newSingleThreadExecutor();

    CacheBase getCache();

    CollectTask newTask();
}

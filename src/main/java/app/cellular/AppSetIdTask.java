/*
 * Blocks on the app set id lookup, then stores the id as the collector's lastValue and in its
 * cache. Any failure only raises the collector's failure count.
 */
package app.cellular;

import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.Tasks;

/** Fetches the app set id in the background and caches it for the collector. */
public final class AppSetIdTask extends CollectTask {
    public final AbstractTimedCollector collector;

    public AppSetIdTask(AbstractTimedCollector collector) {
        this.collector = collector;
    }

    @Override
    public void run() {
        try {
            // Tasks.await throws when called on the main thread, so run has to execute on a worker
            // thread.
            AppSetIdInfo info = Tasks.await(AppSet.getClient(collector.context).getAppSetIdInfo());
            collector.lastValue = info.getId();
            collector.putCached(info.getId());
        } catch (Exception e) {
            collector.failureCount++;
        }
    }
}

package app.cellular;

import java.util.concurrent.ScheduledExecutorService;

/** The polling of ScreenStateScanner: its executor and the callback each poll runs. */
public final class ResultList {
    public Runnable callback;
    public Object result;
    public ScheduledExecutorService executor;
    public final Runnable pollTask = () -> {
        Runnable callback = this.callback;
        if (callback != null) {
            callback.run();
        }
    };

    public synchronized void cancel() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}

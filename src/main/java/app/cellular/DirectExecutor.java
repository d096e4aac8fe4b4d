package app.cellular;

import java.util.concurrent.Executor;

/**
 * Выполняет задачу сразу в вызывающем потоке.
 */
public final class DirectExecutor implements Executor {
    @Override
    public final void execute(Runnable r) {
        // Only NullPointerException is swallowed. Every other exception reaches the caller of
        // execute.
        try {
            r.run();
        } catch (NullPointerException e) {
            //Do nothing with error, just swallow it
        }
    }
}

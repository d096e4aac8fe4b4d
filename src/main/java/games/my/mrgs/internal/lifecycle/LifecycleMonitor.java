/*
 * Defines the lifecycle monitor contract and its listener callbacks, and provides a lazily created
 * process-wide instance. getInstance always builds an ActivityLifecycleTracker, which still needs
 * its register(Application) call before any callbacks arrive.
 */
package games.my.mrgs.internal.lifecycle;

import android.app.Activity;

import java.util.Map;

public abstract class LifecycleMonitor {

    public static volatile LifecycleMonitor instance;

    /**
     * Double-checked locking on the volatile field, so concurrent first calls create exactly one
     * instance.
     */
    public static LifecycleMonitor getInstance() {
        LifecycleMonitor localInstance = instance;
        if (localInstance == null) {
            synchronized (LifecycleMonitor.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = new ActivityLifecycleTracker();
                }
            }
        }
        return instance;
    }

    public abstract Map getDiagnostics();

    public abstract Activity getCurrentActivity();

    public abstract boolean isInForeground();

    public abstract void setOnLifecycleListener(LifecycleListener listener);

    public interface LifecycleListener {

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        void onFirstStarted(Activity activity);

        void onLastStopped(Activity activity);
    }

}

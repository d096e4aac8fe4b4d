/*
 * Base for the process-wide lifecycle watcher: getInstance lazily creates one
 * ActivityLifecycleWatcher and shares it, while the abstract methods expose the current activity,
 * the foreground state, a diagnostic dump and the listener hook.
 */
package games.my.mrgs.internal.lifecycle;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class LifecycleWatcher {
    /**
     * Volatile so that the unlocked first read in getInstance sees a fully built instance.
     */
    private static volatile LifecycleWatcher instance;

    public static LifecycleWatcher getInstance() {
        // Double-checked locking
        LifecycleWatcher result = instance;
        if (result == null) {
            synchronized (LifecycleWatcher.class) {
                // Re-read under the lock so that two threads racing past the first check still
                // create only one instance.
                result = instance;
                if (result == null) {
                    instance = result = new ActivityLifecycleWatcher();
                }
            }
        }
        return result;
    }

    @NonNull
    public abstract Map<String, Object> dump();

    @Nullable
    public abstract Activity getCurrentActivity();

    public abstract boolean isApplicationActive();

    public abstract void setOnLifecycleListener(@Nullable OnLifecycleListener listener);

    public interface OnLifecycleListener {
        void onActivityPaused(@NonNull Activity activity);

        void onActivityResumed(@NonNull Activity activity);

        void onApplicationStarted(@NonNull Activity activity);

        void onApplicationStopped(@NonNull Activity activity);
    }
}

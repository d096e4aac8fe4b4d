/*
 * Callbacks for an activity's start, pause, resume and destroy events, each receiving the affected
 * Activity.
 */
package games.my.mrgs.internal;

import android.app.Activity;

public interface ActivityLifecycleListener {
    void onActivityStarted(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityDestroyed(Activity activity);
}

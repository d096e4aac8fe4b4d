/*
 * Callback contract for the four visible-lifecycle transitions of an Android activity.
 */
package games.my.mrgs.internal;

import android.app.Activity;

public interface ActivityListener {
    void onActivityStarted(Activity activity);
    void onActivityPaused(Activity activity);
    void onActivityResumed(Activity activity);
    void onActivityStopped(Activity activity);
}

/*
 * Base for modules that also receive activity events. All four callbacks are empty, so subclasses
 * override only the ones they need, as MRGSGDPRModule does for pause and stop.
 */
package games.my.mrgs.internal;

import android.app.Activity;

import androidx.annotation.NonNull;

public abstract class MRGSLifecycleModule implements Module, ActivityListener {

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }
}

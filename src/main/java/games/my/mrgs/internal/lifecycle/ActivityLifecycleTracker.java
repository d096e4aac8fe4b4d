/*
 * Tracks the app's foreground state from Android activity callbacks. It counts
 * started-but-not-stopped activities, remembers the latest activity and the last lifecycle event,
 * and forwards transitions to a single listener. Callbacks only arrive after register(Application)
 * is called. When a listener is set later, dispatchState replays the start and resume events it
 * missed, judged from the last event and the count. The same fields feed getDiagnostics. A
 * listener set while the last event is a pause or stop with no started activities is not notified;
 * that state is saved once in blockingCondition.
 */
package games.my.mrgs.internal.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import callbacks.ActivityCallbacks;
import games.my.mrgs.internal.diagnostics.SelfDiagnostics;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ActivityLifecycleTracker extends LifecycleMonitor {
    public static final String TAG = "a";

    public volatile LifecycleEvent lastEvent = null;
    /**
     * Incremented on start and decremented on stop, so a value above zero means at least one
     * activity is visible.
     */
    public final AtomicInteger activityCount = new AtomicInteger(0);

    public Activity currentActivity;
    public LifecycleListener listener;
    /**
     * Holds a diagnostics snapshot from the first time dispatchState reaches its blocked branch;
     * later calls keep it.
     */
    public Map blockingCondition = null;

    @Override
    public Map getDiagnostics() {
        final Activity activity = getCurrentActivity();
        // Volatile and shared fields are copied to locals, so each value is read once per
        // snapshot.
        final LifecycleEvent lastEvent = this.lastEvent;

        Map o = new HashMap();
        o.put("currentActivity", activity != null ? activity.getClass().getName() : null);
        o.put("activitiesCount", activityCount.get());
        o.put("lastEvent", lastEvent != null ? lastEvent.name() : null);
        Map condition = this.blockingCondition;
        if (condition != null) {
            o.put("blockingCondition", condition);
        }
        return o;
    }

    @Override
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public boolean isInForeground() {
        return activityCount.get() > 0;
    }

    @Override
    public void setOnLifecycleListener(LifecycleListener listener) {
        Log.d(TAG, "setOnLifecycleListener: " + listener);
        this.listener = listener;
        // Replays missed events to the new listener straight away, based on the current state.
        dispatchState();
    }

    public void register(final Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityCallbacks() {
            @Override
            public void onActivityStarted(final Activity activity) {
                Log.d(TAG, "onActivityStarted with activity: " + activity);
                lastEvent = LifecycleEvent.ON_START;
                // Only the transition from 0 to 1 calls onFirstStarted. When switching from A to
                // B, B starts before A stops, so the count goes 1, 2, 1 and no first-start or
                // last-stop callback fires.
                if (activityCount.getAndIncrement() == 0) {
                    currentActivity = activity;
                    if (listener != null) {
                        listener.onFirstStarted(activity);
                    }
                }
            }

            @Override
            public final void onActivityResumed(final Activity activity) {
                Log.d(TAG, "onActivityResumed with activity: " + activity);
                lastEvent = LifecycleEvent.ON_RESUME;
                // The current activity is updated on every resume, not only on the first start.
                currentActivity = activity;
                if (listener != null) {
                    listener.onActivityResumed(activity);
                }
            }

            @Override
            public final void onActivityPaused(final Activity activity) {
                Log.d(TAG, "onActivityPaused with activity: " + activity);
                lastEvent = LifecycleEvent.ON_PAUSE;
                if (listener != null) {
                    listener.onActivityPaused(activity);
                }
            }

            @Override
            public void onActivityStopped(final Activity activity) {
                Log.d(TAG, "onActivityStopped with activity: " + activity);
                lastEvent = LifecycleEvent.ON_STOP;
                // onLastStopped fires only when the count returns to 0, and currentActivity is
                // left pointing at the stopped activity.
                if (activityCount.decrementAndGet() == 0 && listener != null) {
                    listener.onLastStopped(activity);
                }
            }
        });
    }

    public final void dispatchState() {
        // Nothing to replay without a listener, a known activity and a recorded event.
        if (listener == null || currentActivity == null || lastEvent == null) {
            SelfDiagnostics.monitor.markNoMissedEvent();
        } else if (lastEvent == LifecycleEvent.ON_RESUME || activityCount.get() > 0 && lastEvent == LifecycleEvent.ON_STOP) {
            SelfDiagnostics.monitor.markMissedTwoEvents();
            listener.onFirstStarted(currentActivity);
            listener.onActivityResumed(currentActivity);
        } else if (lastEvent == LifecycleEvent.ON_START || activityCount.get() > 0 && lastEvent == LifecycleEvent.ON_PAUSE) {
            SelfDiagnostics.monitor.markMissedOneEvent();
            listener.onFirstStarted(currentActivity);
        } else {
            // Reached for ON_PAUSE or ON_STOP with a count of 0, where no replay is made.
            SelfDiagnostics.monitor.markMissedEventBlocked();
            if (blockingCondition == null) {
                blockingCondition = getDiagnostics();
            }
        }
    }
}

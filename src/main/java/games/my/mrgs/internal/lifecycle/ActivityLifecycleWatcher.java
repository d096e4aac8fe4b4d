/*
 * Follows activity lifecycle callbacks on the Application and derives an application-level view
 * from them: a count of started but not yet stopped activities, the last activity seen starting or
 * resuming, and the last event kind. The callbacks update that state first and then forward
 * activity pause and resume events to one optional listener. They also raise application started
 * when the count leaves zero and application stopped when it returns to zero. A listener set after
 * events have already happened gets the start events it missed replayed from the stored last event
 * and count. dump() exposes the same state as a diagnostic map, and registerActivityLifecycle must
 * run before any of this state changes.
 */
package games.my.mrgs.internal.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import callbacks.ActivityCallbacks;

import games.my.mrgs.internal.diagnostics.SelfDiagnostics;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ActivityLifecycleWatcher extends LifecycleWatcher {
    private static final String TAG = "ActivityLifecycleWatcher";

    /**
     * Volatile because the callbacks write it while sendMissedEvents and dump read it.
     */
    @Nullable
    private volatile LifecycleEvent lastEvent = null;
    @Nullable
    private OnLifecycleListener lifecycleListener;
    /**
     * Each onActivityStarted adds one and each onActivityStopped takes one away, so a value above
     * zero means some activity is still visible.
     */
    private final AtomicInteger activitiesCount = new AtomicInteger(0);

    /**
     * Set on the first start (count 0) and on every resume, and never reset to null here, so after
     * the app stops it still points at the last activity.
     */
    @Nullable
    private Activity currentActivity;
    /**
     * Holds the dump taken the first time replay finds nothing to send; it is then added to every
     * later dump.
     */
    private Map<String, Object> blockingCondition = null;

    /**
     * Replays the start events a late listener missed, judging by lastEvent and the count. For
     * example, a last event of ON_RESUME sends onApplicationStarted then onActivityResumed.
     * ON_START sends only onApplicationStarted, and ON_STOP with zero started activities sends
     * nothing.
     */
    private void sendMissedEvents() {
        // With no listener, no activity seen yet or no event recorded, there is nothing to replay.
        if (lifecycleListener == null
            || currentActivity == null
            || lastEvent == null) {
            SelfDiagnostics.core.noMissedEvent();
            return;
        }

        // Switching from A to B runs A paused, B started, B resumed, A stopped, so ON_STOP with a
        // count of 1 still means B was started and resumed.
        boolean startHandled = lastEvent == LifecycleEvent.ON_RESUME ||
                (activitiesCount.get() > 0 && lastEvent == LifecycleEvent.ON_STOP);

        if (startHandled) {
            SelfDiagnostics.core.missedTwoEvents();
            lifecycleListener.onApplicationStarted(currentActivity);
            lifecycleListener.onActivityResumed(currentActivity);
            return;
        } else {
            // Started but not resumed, or paused while still started, so only the application
            // start is replayed.
            startHandled = lastEvent == LifecycleEvent.ON_START ||
                    (activitiesCount.get() > 0 && lastEvent == LifecycleEvent.ON_PAUSE);
            if (startHandled) {
                SelfDiagnostics.core.missedOneEvent();
                lifecycleListener.onApplicationStarted(currentActivity);
                return;
            } else {
                SelfDiagnostics.core.missedEventBlocked();
                // Only the first blocking snapshot is kept; later blocked replays do not overwrite
                // it.
                if (blockingCondition == null) {
                    blockingCondition = dump();
                }
                return;
            }
        }
    }

    @NonNull
    @Override
    public Map<String, Object> dump() {
        // Each field is read once into a local so that the null check and the use see the same
        // value.
        Activity currentActivity = this.currentActivity;
        LifecycleEvent lastEvent = this.lastEvent;

        Map<String, Object> out = new HashMap<>();
        out.put("currentActivity", currentActivity != null ? currentActivity.getClass().getName() : null);
        out.put("activitiesCount", activitiesCount.get());
        out.put("lastEvent", lastEvent != null ? lastEvent.name() : null);

        Map<String, Object> blockingCondition = this.blockingCondition;
        // Present only after sendMissedEvents has hit its blocked branch.
        if (blockingCondition != null) {
            out.put("blockingCondition", blockingCondition);
        }
        return out;
    }

    @Nullable
    @Override
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public boolean isApplicationActive() {
        return activitiesCount.get() > 0;
    }

    /**
     * Each call registers another callback object, and a second one would move the count twice per
     * event, so call it once per Application.
     */
    public void registerActivityLifecycle(@NonNull Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityCallbacks() {
            @Override
            public void onActivityPaused(Activity activity) {
                Log.d(TAG, "onActivityPaused with activity: " + activity);
                // The event is recorded before forwarding so that a listener set later can still
                // replay from it.
                lastEvent = LifecycleEvent.ON_PAUSE;
                if (lifecycleListener != null) {
                    lifecycleListener.onActivityPaused(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.d(TAG, "onActivityResumed with activity: " + activity);
                lastEvent = LifecycleEvent.ON_RESUME;
                currentActivity = activity;
                if (lifecycleListener != null) {
                    lifecycleListener.onActivityResumed(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.d(TAG, "onActivityStarted with activity: " + activity);
                lastEvent = LifecycleEvent.ON_START;
                // getAndIncrement returns the old value. Starting A moves the count from 0 to 1
                // and fires onApplicationStarted, while starting B afterwards (1 to 2) does not.
                int count = activitiesCount.getAndIncrement();
                if (count == 0) {
                    currentActivity = activity;
                    if (lifecycleListener != null) {
                        lifecycleListener.onApplicationStarted(activity);
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.d(TAG, "onActivityStopped with activity: " + activity);
                lastEvent = LifecycleEvent.ON_STOP;
                // decrementAndGet returns the new value. On an A-to-B switch, B starts before A
                // stops (1, 2, 1), so no stop is reported.
                int count = activitiesCount.decrementAndGet();
                if (count == 0) {
                    if (lifecycleListener != null) {
                        lifecycleListener.onApplicationStopped(activity);
                    }
                }
            }
        });
    }

    @Override
    public void setOnLifecycleListener(@Nullable OnLifecycleListener listener) {
        Log.d(TAG, "setOnLifecycleListener: " + listener);
        lifecycleListener = listener;
        // Runs right after the assignment; passing null only reaches the branch where nothing is
        // replayed.
        sendMissedEvents();
    }
}

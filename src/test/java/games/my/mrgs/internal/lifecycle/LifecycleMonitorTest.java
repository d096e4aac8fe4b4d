/*
 * Drives activities through Robolectric controllers and records the monitor's listener callbacks
 * as labels in events, in order. @Before clears LifecycleMonitor.instance and attaches
 * MRGSInitProvider to the application, as the system does at start, so each test watches
 * activities from the first one on. The tests check isInForeground, getCurrentActivity, the order
 * of callbacks and the replay to a listener set after an activity has resumed.
 */
package games.my.mrgs.internal.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ProviderInfo;

import games.my.mrgs.internal.MRGSInitProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The monitor that the SDK's init provider registers at the app's start tells foreground from
 * background by counting started activities, and replays the current state to a late listener.
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleMonitorTest {

    /**
     * Labels in the order the callbacks arrive; compared as a whole list, so any extra or
     * reordered callback fails.
     */
    private final List<String> events = new ArrayList<>();

    private final LifecycleMonitor.LifecycleListener listener = new LifecycleMonitor.LifecycleListener() {
        @Override
        public void onActivityResumed(Activity activity) {
            events.add("resumed");
        }

        @Override
        public void onActivityPaused(Activity activity) {
            events.add("paused");
        }

        @Override
        public void onFirstStarted(Activity activity) {
            events.add("first started");
        }

        @Override
        public void onLastStopped(Activity activity) {
            events.add("last stopped");
        }
    };

    @Before
    public void startTheSdkProvider() {
        // Cleared before the provider attaches, so each test gets a monitor that sees this test's
        // activities from the start.
        LifecycleMonitor.instance = null;
        // as the system starts the SDK's provider with the app
        new MRGSInitProvider().attachInfo(RuntimeEnvironment.getApplication(), new ProviderInfo());
    }

    @Test
    public void foregroundLastsUntilTheLastStartedActivityStops() {
        LifecycleMonitor monitor = LifecycleMonitor.getInstance();
        monitor.setOnLifecycleListener(listener);
        // No activity has started yet, so the monitor reports background.
        assertFalse(monitor.isInForeground());

        // setup runs create, start and resume. The first start moves the monitor to foreground and
        // fires "first started", then "resumed".
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(monitor.isInForeground());
        assertSame(first.get(), monitor.getCurrentActivity());

        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // Two activities are started, and stopping the first leaves one. The count goes from 2 to
        // 1, so the app stays in the foreground.
        first.pause().stop();
        assertTrue(monitor.isInForeground());
        second.pause().stop();
        // The count drops from 1 to 0, which fires "last stopped" and ends the foreground.
        assertFalse(monitor.isInForeground());

        // The second activity's start fires no "first started" because one was already started.
        // Each activity gives one resumed and one paused.
        assertEquals(List.of("first started", "resumed", "resumed", "paused", "paused", "last stopped"), events);
    }

    @Test
    public void aLateListenerIsToldOfTheResumedActivity() {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();

        // The listener arrives after the activity resumed, yet it receives "first started" and
        // "resumed" replayed from the current state.
        LifecycleMonitor.getInstance().setOnLifecycleListener(listener);

        assertEquals(List.of("first started", "resumed"), events);
        // The diagnostics map names the last lifecycle event the monitor saw.
        assertEquals("ON_RESUME", LifecycleMonitor.getInstance().getDiagnostics().get("lastEvent"));
        activity.pause().stop();
    }
}

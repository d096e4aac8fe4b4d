/*
 * Runs the game under Robolectric with WorkManager driven by the main looper's clock. Local
 * notifications are scheduled through the launcher's event handler, simulated time passes until
 * all work under the notification tag has finished, and then NotificationManager is inspected.
 * Other tests deliver intents and push messages to the running game, check the
 * notification-permission flow at start, and read the engine's log lines. tearDown closes the
 * game, clears the static schedule and pending-message list, and resets WorkManager's static
 * instances so the next setUp can initialize it again.
 */
package com.evriren.notifications.impl;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.evriren.notifications.NotificationCenter;
import com.google.firebase.messaging.RemoteMessage;

import heroes.of.war.RunningGame;
import notification.NotificationHelper;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Local notifications scheduled by the engine through the launcher's event handler, shown by
 * WorkManager's worker when their time comes, and push messages and registration; then their
 * rules.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * pass() looks up the game's notification work by this tag.
     */
    private static final String TAG = "AMT_LOCAL_NOTIFICATION";
    private final Application app = RuntimeEnvironment.getApplication();
    private RunningGame game;

    @Before
    public void setUp() throws Exception {
        // On a device the manifest's InitializationProvider starts WorkManager; Robolectric installs
        // no providers. Here it runs in the app's own process on the looper's clock.
        WorkManager.initialize(app, new Configuration.Builder()
                .setDefaultProcessName(app.getPackageName())
                .setClock(ShadowSystem::currentTimeMillis)
                .build());
    }

    @After
    public void tearDown() {
        if (game != null) game.close();
        LocalNotification.scheduled.clear();
        NotificationHelper.clearPendingMessages();
        // WorkManager.initialize refuses to run while an instance already exists, so both static
        // instances are reset for the next test.
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
    }

    private NotificationCenter events() {
        return game.activity.getEventHandlerInstance();
    }

    /**
     * Lets the given time pass (again on each check, as WorkManager enqueues on its own thread),
     * until WorkManager has run or dropped all the game's notification work.
     */
    private List<WorkInfo> pass(int seconds) throws Exception {
        // Runs up to 1000 rounds, each advancing the given seconds and then sleeping 10 ms. An
        // empty list counts as unfinished, so work that was never enqueued ends in the
        // AssertionError.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
            List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(TAG).get();
            if (!work.isEmpty() && work.stream().allMatch(w -> w.getState().isFinished())) return work;
            Thread.sleep(10);
        }
        throw new AssertionError("the notification work did not finish");
    }

    private List<Notification> shown() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void scheduledNotificationIsShownWhenTheGameIsNotStarted() throws Exception {
        game = new RunningGame();
        // The 60 passed here is matched by pass(61), which is one second more.
        assertTrue(events().local_schedule(game.activity, "", 4, 60, false, true, "Your troops are ready"));
        // With the activity paused and stopped, the worker treats the game as not started and
        // shows the notification.
        game.controller.pause().stop();

        assertEquals(WorkInfo.State.SUCCEEDED, pass(61).get(0).getState());
        List<Notification> shown = shown();
        assertEquals(1, shown.size());
        assertEquals("Your troops are ready", shown.get(0).extras.getString(NotificationCompat.EXTRA_TEXT));
        // Tapping opens the game activity with tag 4 under localNotificationTag.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(4, tap.getIntExtra("localNotificationTag", 0));
        assertEquals(game.activity.getComponentName(), tap.getComponent());

        // dismissing it empties the list that the next notification would group with
        shown.get(0).deleteIntent.send();
        // Idling the main looper lets the delete intent's receiver run before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NotificationHelper.pendingMessages.isEmpty());
    }

    @Test
    public void noNotificationIsShownWhileTheGameIsStarted() throws Exception {
        game = new RunningGame();
        events().local_schedule(game.activity, "", 4, 60, false, false, "Your troops are ready");

        // The work still succeeds, but nothing is shown while the activity is started.
        assertEquals(WorkInfo.State.SUCCEEDED, pass(61).get(0).getState());
        assertTrue(shown().isEmpty());
    }

    @Test
    public void cancelledNotificationsAreNotShown() throws Exception {
        game = new RunningGame();
        events().local_schedule(game.activity, "", 4, 60, false, false, "Troops ready");
        events().local_schedule(game.activity, "", 5, 60, false, false, "Castle built");
        // Only tag 4 is cancelled, so tag 5 is the single notification shown.
        events().local_cancel(4);
        game.controller.pause().stop();

        pass(61);
        assertEquals(1, shown().size());
        assertEquals("Castle built", shown().get(0).extras.getString(NotificationCompat.EXTRA_TEXT));

        events().local_schedule(game.activity, "", 6, 60, false, false, "Gold mined");
        events().local_cancelAll();
        List<WorkInfo> work = pass(61);
        assertTrue(work.stream().anyMatch(w -> w.getState() == WorkInfo.State.CANCELLED));
        // After local_cancelAll nothing is left in the manager, not even the notification shown
        // earlier.
        assertTrue(shown().isEmpty());
    }

    @Test
    public void tappedNotificationsReachTheEngine() throws Exception {
        game = new RunningGame();
        // An intent delivered to the running activity reaches the engine either as a local tag or
        // as a push id.
        game.controller.newIntent(new Intent().putExtra("localNotificationTag", 4));
        assertEquals("local notification: 4", game.awaitEngineLog("local notification"));

        game.controller.newIntent(new Intent().putExtra("push_id", "p7"));
        assertEquals("push notification: p7", game.awaitEngineLog("push notification"));
    }

    @Test
    public void pushMessageReachesTheEngineOnlyWhileTheGameIsStarted() throws Exception {
        game = new RunningGame();
        PushNotification_impl.AMT_FCMService service = Robolectric.setupService(PushNotification_impl.AMT_FCMService.class);
        game.controller.pause().stop();
        // This message arrives while the game is stopped and is not replayed on restart, so only
        // p2 reaches the engine.
        service.onMessageReceived(new RemoteMessage.Builder("game@fcm").addData("push_id", "p1").build());
        game.controller.start().resume();

        service.onMessageReceived(new RemoteMessage.Builder("game@fcm").addData("push_id", "p2").build());
        assertEquals("push notification: p2", game.awaitEngineLog("push notification"));
        assertFalse(game.engineLog().contains("push notification: p1"));
    }

    @Test
    public void pushRegistrationAsksForThePermissionAndReportsItsOutcome() throws Exception {
        game = new RunningGame();
        // the engine asked at its start; the player is asked for the permission
        assertEquals("notifications not allowed (1)", game.awaitEngineLog("notifications"));
        ShadowActivity.PermissionsRequest request = shadowOf(game.activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);

        // Denying the request makes registration fail with the reason permission_not_granted.
        game.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("push registration failed: permission_not_granted (2)", game.awaitEngineLog("push registration"));
    }

    @Test
    public void withThePermissionTheTokenIsAskedFor() throws Exception {
        // Granted before the game starts, so the start reports notifications as allowed and goes
        // on to request the token.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        game = new RunningGame();

        assertEquals("notifications allowed (1)", game.awaitEngineLog("notifications"));
        // no Firebase project is configured in this build: the token request fails
        assertEquals("push registration failed: exception (2)", game.awaitEngineLog("push registration"));
    }
}

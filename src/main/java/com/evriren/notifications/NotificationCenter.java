/*
 * Collects local and push notification identifiers from launch and new intents, queues them, and
 * hands each to the native root on the GL thread once an active activity with a root exists and is
 * not shutting down. The constructor sets up the notification channel and the bridge object. Local
 * scheduling and cancelling go straight to LocalNotification, while the push methods forward to
 * the bridge and fall back to no-ops or false when it is absent. Queued items stay until a
 * processing pass finds the root ready.
 */
package com.evriren.notifications;

import android.content.Context;
import android.content.Intent;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;
import com.evriren.notifications.impl.LocalNotification;
import com.evriren.notifications.impl.NotificationShower;

import notification.TimedListener;

import java.util.ArrayList;

public class NotificationCenter {

    /**
     * Pending notifications in arrival order; emptied only by a processing pass that got past the
     * readiness check.
     */
    ArrayList<ReceivedNotification> mReceivedNotifications= new ArrayList<>();
    TimedListener mPushNotificationImpl;

    public NotificationCenter() {
        AMTActivity a= AMTActivity.getActiveInstance();

        // With no active activity the channel is not created and the bridge stays null, so every
        // push method below becomes a no-op or returns false.
        if (a == null)
            return;

        NotificationShower.initNotificationChannel(a.getApplicationContext());

        mPushNotificationImpl = a.createBridge();
    }

    static public class ReceivedNotification {
            public boolean isLocal = false;

            public int localTag = 0;
            public String pushId = "";
    }

    private void _onLocalNotificationReceived(int localTag) {
        // The notification is queued; it is delivered once the root is available.
        ReceivedNotification rn= new ReceivedNotification();
        rn.isLocal = true;
        rn.localTag = localTag;
        mReceivedNotifications.add(rn);

        _processReceivedNotifications();
    }

    private void _onPushNotificationReceived(String  push_id) {
        // The notification is queued; it is delivered once the root is available.
        ReceivedNotification rn= new ReceivedNotification();
        rn.isLocal = false;
        rn.pushId = push_id;
        mReceivedNotifications.add(rn);

        _processReceivedNotifications();
    }

    private void _processReceivedNotifications() {
        AMTActivity a= AMTActivity.getActiveInstance();

        // Without a root the queued notifications are kept for a later call.
        if (a == null || a.getRoot() == null || a.isShuttingDown())
            return;

        // Each lambda captures its own notification object, so clearing the list afterwards does
        // not affect the posted deliveries; null entries are skipped.
        for (int i= 0; i < mReceivedNotifications.size(); ++i) {
            final ReceivedNotification notification = mReceivedNotifications.get(i);

            if (notification != null) {
                if (notification.isLocal) {
                    a.runOnGlThread(() -> AMTRoot.onReceiveLocalNotification(notification.localTag));
                } else {
                    a.runOnGlThread(() -> AMTRoot.onReceivePushNotification(notification.pushId));
                }
            }
        }

        mReceivedNotifications.clear();
    }

    public void local_cancel(int id) {
        LocalNotification.cancelByTag(id);
    }

    public void local_cancelAll() {
        LocalNotification.cancelAll();
    }

    public boolean local_schedule(Context context, String name, int type, int seconds, boolean vibrate, boolean sound, String message) {
        // Arguments are reordered for LocalNotification.schedule: message comes first and sound
        // precedes vibrate, so keep this mapping if either signature changes.
        return LocalNotification.schedule(context, message, seconds, type, sound, vibrate, name);
    }

    public void onActivate() {
        if (mPushNotificationImpl != null) {
            mPushNotificationImpl.onReset();
        }
    }

    public void onNewIntent(Intent intent) {
        AMTActivity a= AMTActivity.getActiveInstance();

        // Obtain the LOCAL notification, if any.
        if (intent.hasExtra("localNotificationTag")) {
            // Both extras may be present, in which case the local one is queued and processed
            // first.
            int localTag= intent.getExtras().getInt("localNotificationTag");
            this._onLocalNotificationReceived(localTag);

            AMTActivity.sendAnalyticsLog("Local notification: " + localTag);
        }

        // Obtain the PUSH notification, if any.
        if (intent.hasExtra("push_id")) {
            String push_id= intent.getExtras().getString("push_id");
            this._onPushNotificationReceived(push_id);

            AMTActivity.sendAnalyticsLog("Push notification: " + push_id);
        }
    }

    public void onPermissionGranted(boolean granted) {
        if (mPushNotificationImpl != null) {
            mPushNotificationImpl.onEnabledChanged(granted);
        }
    }

    public boolean push_register(long c) {
        if (mPushNotificationImpl == null)
            return false;

        return mPushNotificationImpl.isDue(c);
    }

    public void setNotificationAvailabilityCallback(long c) {
        if (mPushNotificationImpl != null) {
            mPushNotificationImpl.onTimeChanged(c);
        }
    }

    public void startWithIntent(Intent intent) {
        // First collect the local/push notification from the intent, then deliver the queued
        // notifications if the root is available.
        this.onNewIntent(intent);
        // Runs again even when the intent carried nothing, delivering items queued before the root
        // became available.
        this._processReceivedNotifications();
    }
}

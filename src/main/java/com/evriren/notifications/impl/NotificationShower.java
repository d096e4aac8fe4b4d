/*
 * Posts one Android notification that gathers every message shown since the tracked list was last
 * cleared, and also shows each new message as a toast. Each show call adds to a static list,
 * rebuilds the notification and posts it under id 0, so it replaces the previous one. Once the
 * list holds more than one entry, the notification switches to an inbox layout with the newest
 * message first. onNotificationDismissed and removeAllShown empty the list, so the next show
 * starts a single-message notification again. show posts to the channel that
 * initNotificationChannel creates.
 */
package com.evriren.notifications.impl;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;

public class NotificationShower {
    /**
     * Messages in arrival order, newest last; the list is static and unsynchronized, shared by
     * every call, and grows until it is cleared.
     */
    private static final ArrayList<DisplayedNotification> msDisplayedNotifications = new ArrayList<DisplayedNotification>();

    private static final String NOTIFICATION_CHANNEL_ID = "amt_notification_channel";
    private static final String DEFAULT_ICON_NAME = "ic_launcher";
    private static final String DEFAULT_SMALL_ICON_NAME = "notif_default_small";

    public static class DisplayedNotification {
        public int notificationId;
        public String text;

        public DisplayedNotification(int id, String text){
            this.notificationId = id;
            this.text = text;
        }
    }

    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        }
        // Falls back to "Unknown" when the package lookup throws NameNotFoundException.
        return (String) ( ai != null ? pm.getApplicationLabel(ai) : "Unknown");
    }

    public static void initNotificationChannel(Context context){
        CharSequence name = "Game Notifications";
        String description = "Important game events notifications";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        // Uses the channel id that show builds against; creating a channel whose id already exists
        // does not add a second one.
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
        channel.setDescription(description);
        channel.enableLights(true);
        channel.enableVibration(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }

    public static void onNotificationDismissed(){
        // Only forgets the tracked messages; notifications already posted are left in place.
        msDisplayedNotifications.clear();
    }

    public static void removeAllShown(Context context) {
        try {
            msDisplayedNotifications.clear();
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // Cancels every notification this app has posted; any exception thrown here is
            // swallowed.
            notificationManager.cancelAll();
        } catch(Exception e){ }
    }

    public static void show(Context context, PendingIntent contentIntent, PendingIntent dismissIntent, int defaults, int notificationId, String text, String smallIconName){

        // An empty name selects the default drawable; smallIconName must not be null.
        if(smallIconName.length() <= 0) smallIconName = DEFAULT_SMALL_ICON_NAME;

        // Added before building so the branch below includes it, and so the list always has at
        // least one entry for get(0).
        msDisplayedNotifications.add(new DisplayedNotification(notificationId, text));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(getAppName(context))
                .setDefaults(defaults)
                .setContentIntent(contentIntent)
                .setDeleteIntent(dismissIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setAutoCancel(true);

        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                                        context.getResources().getIdentifier( DEFAULT_ICON_NAME, "mipmap", context.getPackageName())));

        if(msDisplayedNotifications.size() > 1){
            builder.setSmallIcon(context.getResources().getIdentifier(smallIconName, "drawable", context.getPackageName()));
            // several pending messages are shown as an inbox list, newest first
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.setBigContentTitle(getAppName(context));
            StringBuilder stringBuilder = new StringBuilder();
            int itemsCount = 0;
            // Walks from newest to oldest: with 7 messages, lines for messages 7 to 3 are added,
            // then itemsCount reaches 5 and "..." ends both the line list and the space-joined
            // text "m7 m6 m5 m4 m3 ...".
            for(int i = msDisplayedNotifications.size() - 1; i >= 0; --i) {
                if(itemsCount > 0) stringBuilder.append(" ");
                if(itemsCount > 4){
                    stringBuilder.append("...");
                    inboxStyle.addLine("...");
                    break;
                }
                inboxStyle.addLine(msDisplayedNotifications.get(i).text);
                stringBuilder.append(msDisplayedNotifications.get(i).text);
                ++itemsCount;
            }
            builder.setContentText(stringBuilder.toString());
            // Shows the total tracked count, e.g. "7", even when only five lines fit.
            builder.setContentInfo("" + msDisplayedNotifications.size());
            builder.setStyle(inboxStyle);
        } else {
            builder.setSmallIcon(context.getResources().getIdentifier(smallIconName, "drawable", context.getPackageName()));
            builder.setContentText(msDisplayedNotifications.get(0).text);
        }

        Notification notification = builder.build();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The fixed id 0 makes each call replace the previous notification; notificationId is only
        // recorded in the list.
        notificationManager.notify(0, notification);

        // The toast shows only the newest text, however many messages are tracked.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}

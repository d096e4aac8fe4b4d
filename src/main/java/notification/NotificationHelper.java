/*
 * Posts game notifications in a single slot and keeps every message shown since the last clear in
 * a static list, so each new post lists the earlier ones too. showNotification appends the message
 * and builds a high-priority notification on the "amt_notification_channel" channel. It switches
 * to an inbox layout once more than one message is pending, and also shows the new text as a toast
 * when an activity is active. On systems with channels, createChannel must have made that channel
 * before posts appear; cancelAll clears the list along with shown notifications, while
 * clearPendingMessages only resets the list.
 */
package notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import androidx.core.app.NotificationManagerCompat;

import com.evriren.AMTActivity;

import java.util.ArrayList;

public abstract class NotificationHelper {
    /**
     * Shared by all calls and grows with each showNotification until cleared; its size is shown as
     * the notification count.
     */
    public static final ArrayList<NotificationMessage> pendingMessages = new ArrayList<>();

    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Falls back to "Unknown" when the package info cannot be found.
        return (String) ((ai != null) ? pm.getApplicationLabel(ai) : "Unknown");
    }

    public static void createChannel(Context context) {
        String channelId = "amt_notification_channel";
        String channelName = "AMT Notifications";
        String channelDescription = "Important game events notifications";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // NotificationChannel needs API level 26 or higher.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setDescription(channelDescription);
        channel.enableLights(true);
        channel.enableVibration(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(channel);
    }

    public static void showToast(Context context, String message) {
        int length = Toast.LENGTH_SHORT;
        Toast.makeText(context, message, length).show();
    }

    public static void clearPendingMessages() {
        pendingMessages.clear();
    }

    public static void cancelAll(Context context) {
        try {
            pendingMessages.clear();
            NotificationManagerCompat.from(context).cancelAll();
        }
        catch (Exception e) {
        }
    }

    public static void showNotification(Context context, PendingIntent tapPendingIntent, PendingIntent mainLaunchPendingIntent, int delay, int messageId, String message, String smallIconName) {
        String title = getAppName(context);

        // An empty icon name falls back to the default drawable name.
        String smallIcon = smallIconName.length()>0? smallIconName:"notif_default_small";
        pendingMessages.add(new NotificationMessage(messageId, message));
        // Priority 1 and visibility 1 are the high and public constants; auto-cancel removes the
        // notification on tap, and the delete intent runs when it is dismissed.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "amt_notification_channel").setContentTitle(title).setDefaults(delay).setContentIntent(tapPendingIntent).setDeleteIntent(mainLaunchPendingIntent).setPriority(1).setVisibility(1).setCategory("reminder").setAutoCancel(true);
        int bigIconID = context.getResources().getIdentifier("notif_default_big", "drawable", context.getPackageName());
        Bitmap bigIcon = BitmapFactory.decodeResource(context.getResources(), bigIconID);
        builder.setLargeIcon(bigIcon);
        // getIdentifier returns 0 when no drawable has that name.
        int smallIconID = context.getResources().getIdentifier(smallIcon, "drawable", context.getPackageName());
        builder.setSmallIcon(smallIconID);
        if (pendingMessages.size() > 1) {
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.setBigContentTitle(getAppName(context));
            StringBuilder text = new StringBuilder();
            // Newest messages first; at most five are listed before "..." is added.
            int previewMessagesCount = 0;
            // With seven messages m1 to m7, this adds m7 down to m3 as lines, then on the sixth
            // pass adds "..." and stops, giving the text "m7 m6 m5 m4 m3 ...".
            for (int i = pendingMessages.size() - 1; i >= 0; i--) {
                if (previewMessagesCount > 0) {
                    text.append(" ");
                }
                if (previewMessagesCount > 4) {
                    text.append("...");
                    inboxStyle.addLine("...");
                    break;
                }
                inboxStyle.addLine(pendingMessages.get(i).text);
                text.append(pendingMessages.get(i).text);
                previewMessagesCount++;
            }

            builder.setContentText(text.toString());
            // Shows the full pending count, not the number of lines listed.
            builder.setContentInfo("" + pendingMessages.size());
            builder.setStyle((NotificationCompat.InboxStyle)inboxStyle);
        }
        else {
            // Only one message is pending here, so index 0 is the one just added.
            builder.setContentText(pendingMessages.get(0).text);
        }
        Notification notification = builder.build();
        // Id 0 is reused, so each post replaces the previous notification instead of adding
        // another.
        NotificationManagerCompat.from(context).notify(0, notification);
        Activity act = AMTActivity.getActiveInstance();
        if (act != null) {
            // A toast must be shown from a thread with a Looper, so it is posted to the active
            // activity's UI thread; with no active activity only the notification is shown.
            act.runOnUiThread(() -> showToast(context, message));
        }
    }

    public static class NotificationMessage {
        public int id;
        public String text;

        public NotificationMessage(int id, String text) {
            this.id = id;
            this.text = text;
        }
    }
}

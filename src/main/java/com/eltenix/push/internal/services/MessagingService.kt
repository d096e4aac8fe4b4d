/*
 * Firebase calls onMessageReceived for each push. The data map is copied once, and that copy backs
 * both the DTDPushMessage and the click intent's extra. The push goes to Core.systemPushLogic
 * first. Then show posts it under the message's systemId, which is also the PendingIntent request
 * code, after creating the default channel on API 26 and later.
 */
package com.eltenix.push.internal.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.eltenix.push.external.DTDPushMessage
import com.eltenix.push.internal.PushActivity
import com.eltenix.push.internal.core.Core
import com.eltenix.push.internal.utils.ConfigData
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * The push module's messaging service: Firebase messaging hands it each push. The push is reported
 * as received and, unless hidden, shown as a notification whose click opens PushActivity with the
 * message.
 */
internal class MessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // HashMap is Serializable, so this copy can go into the intent through putExtra.
        val data = HashMap(remoteMessage.data)
        val message = DTDPushMessage(data)
        // Runs before the isHidden check, so hidden pushes are reported too.
        Core.systemPushLogic.onPushReceived(this, message)
        if (!message.isHidden) show(this, message, data, remoteMessage.notification)
    }

    private fun show(context: Context, message: DTDPushMessage, data: HashMap<String, String>,
                     content: RemoteMessage.Notification?) {
        val manager = context.getSystemService(NotificationManager::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists adds no second channel, so this can run
            // on every push.
            manager.createNotificationChannel(
                NotificationChannel(ConfigData.DEFAULT_CHANNEL, ConfigData.DEFAULT_CHANNEL, NotificationManager.IMPORTANCE_DEFAULT))
        }
        val click = Intent(context, PushActivity::class.java)
            .putExtra(ConfigData.MESSAGE_BUNDLE, data)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // ClickReceiver cancels the notification by the message's id
        val notification = NotificationCompat.Builder(context, ConfigData.DEFAULT_CHANNEL)
            .setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(content?.title)
            .setContentText(content?.body)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, message.systemId, click,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .build()
        // A push with the same systemId replaces the shown notification, and FLAG_UPDATE_CURRENT
        // swaps the click intent's extras for the new data. Different ids keep separate
        // notifications and intents.
        manager.notify(message.systemId, notification)
    }
}

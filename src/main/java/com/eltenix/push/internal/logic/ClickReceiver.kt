/*
 * Handles a tap on a push notification or on one of its action buttons. It rebuilds the message
 * from the intent extras and resolves the tapped button. On devices below Android 12 it launches
 * the app itself, unless the push or button is marked background. It then runs the action, reports
 * the click to the shared system logic and removes the notification. Any exception is logged
 * rather than thrown.
 */
package com.eltenix.push.internal.logic

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.push.external.DTDActionButton
import com.eltenix.push.external.DTDPushMessage
import com.eltenix.push.internal.core.Core
import com.eltenix.push.internal.logic.notification.ActionType
import com.eltenix.push.internal.utils.ConfigData

internal class ClickReceiver {

    companion object {
        const val ACTION_CLICK = "com.eltenix.android.push.CLICKED"

        /**
         * Linear search by id; a null id or no match gives null, which callers treat as a tap on
         * the notification body.
         */
        internal fun getClickedButton(pushMessage: DTDPushMessage, buttonId: String?): DTDActionButton? {
            buttonId ?: return null

            pushMessage.actions.forEach {
                if (it.id == buttonId) {
                    return it
                }
            }
            return null
        }

        /**
         * A present button decides alone: if its action is not a deep link, the message's own deep
         * link is not used as a fallback.
         */
        internal fun getDeepLink(pushMessage: DTDPushMessage, button: DTDActionButton?): String? {
            if (button != null) {
                if (button.actionType == ActionType.DEEPLINK) {
                    return button.actionString
                }
            } else {
                if (pushMessage.actionType == ActionType.DEEPLINK) {
                    return pushMessage.actionString
                }
            }
            return null
        }
    }

    fun onReceive(context: Context, intent: Intent) {
        try {

            // A missing message extra ends handling silently; the extra must hold a
            // HashMap<String, String>, otherwise the cast throws and is logged by the catch below.
            val message: DTDPushMessage =
                intent.getSerializableExtra(ConfigData.MESSAGE_BUNDLE)?.run {
                    DTDPushMessage(this as HashMap<String, String>)
                } ?: return
            val notificationId = message.systemId
            val buttonId = intent.getStringExtra(ConfigData.BUTTON_ID_BUNDLE)
            val button = getClickedButton(message, buttonId)

            // Below Android 12 the app is launched from here
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                if (button != null) {
                    if (!button.isBackground) {
                        launchApp(context, message, button)
                    }
                } else if (!message.isBackground) {
                    launchApp(context, message, button)
                }
            }
            ActionExecutor(context).executeAction(message, button)
            Core.systemPushLogic.onPushClicked(context, message, buttonId)
            // The cancel uses systemId as the notification id, so the notification must have been
            // posted under that same id.
            NotificationManagerCompat.from(context).cancel(notificationId)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
            }
        } catch (e: Exception) {
            EventsRouter.sendLog(DTDLogLevel.Error, "onReceive", e)
        }
    }

    private fun launchApp(context: Context, message: DTDPushMessage, button: DTDActionButton?) {
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
            // CLEAR_TOP with SINGLE_TOP reuses a running launcher activity instead of stacking a
            // new copy; a deep link, when present, becomes the intent data.
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            getDeepLink(message, button)?.let {
                deepLink -> it.data = Uri.parse(deepLink)
            }
            context.startActivity(it)
        }
    }

}

/*
 * Handles push lifecycle events for the whole process. It delivers them to the app's
 * DTDPushListener when one is set. It records received and opened events directly through
 * EventsRouter, or queues them in PushBase while EventsRouter is not initialized. When no listener
 * is set, the last received or opened push is stored in PushBase instead. checkSavedData processes
 * an open and uses stored used tokens to skip repeat clicks on the same systemId.
 */
package com.eltenix.push.internal.logic

import android.content.Context
import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.push.external.DTDActionButton
import com.eltenix.push.external.DTDPushListener
import com.eltenix.push.external.DTDPushMessage
import com.eltenix.push.internal.logic.notification.ActionType
import com.eltenix.push.internal.utils.PushBase
import com.eltenix.push.internal.utils.PushConverter

internal class SystemPushLogic : ISystemPushLogic {

    private var pushListener: DTDPushListener? = null

    override fun checkSavedData(context: Context, pushMessage: DTDPushMessage, buttonId: String?) {

        val systemId = pushMessage.systemId
        val button = getClickedButton(pushMessage, buttonId)

        // A stored used token for this systemId means the open was already counted; pushes with
        // isApiSource bypass this check and are processed again.
        if (PushBase.loadUsedToken(context, systemId.toString()) != null && !pushMessage.isApiSource) {
            EventsRouter.sendLog(DTDLogLevel.Info, "You have already clicked on this push. Skipped...", null)
            return
        }

        // onPushClicked has already notified the listener and called perform() before reaching
        // here, so this fires only if isPerformed is still false; hidden pushes never reach the
        // listener on this path.
        if (!pushMessage.isPerformed && pushListener != null && !pushMessage.isHidden) {
            pushListener?.onPushNotificationOpened(pushMessage, button)
            pushMessage.perform()
        }

        if (!pushMessage.isHidden) {
            ActionExecutor(context).executeAction(pushMessage, button)
        }

        EventsRouter.sendPushOpened(
            System.currentTimeMillis(),
            pushMessage.systemId,
            buttonId
        )

        // Saving the token after sending is what lets the check above skip later clicks on the
        // same push.
        PushBase.saveUsedToken(
            context, System.currentTimeMillis(),
            PushConverter.PushType.PushOpened,
            systemId,
            pushMessage.isApiSource,
            pushMessage.isPerformed,
            pushMessage.isHidden,
            buttonId
        )
    }

    override fun onPushClicked(context: Context, message: DTDPushMessage, buttonId: String?) {

        val actionButton = getClickedButton(message, buttonId)

        // The listener hears about the open before it is recorded, whether or not EventsRouter is
        // ready.
        pushListener?.run {
            onPushNotificationOpened(message, actionButton)
            message.perform()
        }

        // Before initialization the open is queued with its flags and button id instead of being
        // sent, and checkSavedData with its duplicate check does not run.
        if (EventsRouter.isInit()) {
            checkSavedData(context, message, buttonId)
        } else {
            PushBase.saveTokensToSending(
                context, System.currentTimeMillis(),
                PushConverter.PushType.PushOpened,
                message.systemId,
                message.isApiSource,
                message.isPerformed,
                message.isHidden,
                buttonId
            )
        }
        if (pushListener == null) {
            PushBase.saveLastPushOpen(
                message.allPushData,
                buttonId,
                message.actionType ?: ActionType.APP,
                context
            )
        }
    }

    override fun onPushReceived(context: Context, message: DTDPushMessage) {

        pushListener?.onPushNotificationReceived(message.allPushData)

        // Same split as for clicks: sent at once when initialized, otherwise queued in PushBase
        // with the current time.
        if (EventsRouter.isInit()) {

            EventsRouter.sendPushReceived(System.currentTimeMillis(), message.systemId)
        } else {
            PushBase.saveTokensToSending(
                context,
                System.currentTimeMillis(),
                PushConverter.PushType.PushReceived,
                message.systemId,
                message.isApiSource,
                message.isPerformed,
                message.isHidden, message.actionString
            )
        }

        if (pushListener == null) {
            PushBase.saveLastPushReceived(message.allPushData, context)
        }
    }

    override fun setPushListener(pushListener: DTDPushListener) {
        this.pushListener = pushListener
    }

    override fun getClickedButton(pushMessage: DTDPushMessage, buttonId: String?): DTDActionButton? {
        buttonId ?: return null

        pushMessage.actions.forEach {
            if (it.id == buttonId) {
                return it
            }
        }
        return null
    }
}

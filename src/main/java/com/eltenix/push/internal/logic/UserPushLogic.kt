/*
 * Tracks the device push token, the user's push-enabled flag and the app's DTDPushListener, and
 * reports token, push-opened and push-received events to EventsRouter. Events that arrive before
 * analytics is initialized are queued through PushBase.saveTokensToSending, and
 * flushTokensToSending replays them once EventsRouter.isInit() is true. setPushListener replays
 * the cached token and the last saved received and opened pushes to a listener registered late.
 * pushEnabled stays true until initUserPushLogic loads the saved value, so a token sent before
 * that call carries true.
 */
package com.eltenix.push.internal.logic

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.push.external.DTDPushListener
import com.eltenix.push.external.DTDPushMessage
import com.eltenix.push.internal.logic.notification.ActionType
import com.eltenix.push.internal.services.PushService
import com.eltenix.push.internal.utils.ConfigData
import com.eltenix.push.internal.utils.PushBase
import com.eltenix.push.internal.utils.PushConverter
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions

internal class UserPushLogic(
    private val context: Context, private val pushService: PushService, private val systemPushLogic: ISystemPushLogic
) : IUserPushLogic {

    /**
     * Null until setPushListener runs; every callback here uses a safe call, so events before
     * registration reach no listener.
     */
    private var pushListener: DTDPushListener? = null
    private var pushEnabled: Boolean = true
    /**
     * Filled by the Firebase token callback or by setDevicePushToken, and kept so a later listener
     * or state change can reuse it.
     */
    private var devicePushToken: String? = null

    override fun startPushService() {
        // The callback gets a pair: first is the token, second is an error text; each non-null
        // half is handled on its own.
        pushService.obtainFireBaseToken {
            it.first?.let { token ->
                devicePushToken = token
                EventsRouter.sendPushToken(token, pushEnabled)
                pushListener?.onPushServiceRegistrationSuccessful(token)
            }

            it.second?.let { error ->
                pushListener?.onPushServiceRegistrationFailed(error)
            }
        }
        // Runs right away, without waiting for the token callback.
        flushTokensToSending()
    }

    /**
     * Replays queued events; if analytics is not initialized it returns before clearing, so the
     * queue survives until a later call.
     */
    fun flushTokensToSending() {
        if (!EventsRouter.isInit()) return
        val tokens = PushBase.loadTokensToSending(context)
        (0 until tokens.length()).forEach { index ->
            val key = tokens[index] as String
            val pushType = PushConverter.getByKey(PushConverter.Keys.PushType, key)
            val timestamp = PushConverter.getByKey(PushConverter.Keys.Timestamp, key) as Long
            val pushId = PushConverter.getByKey(PushConverter.Keys.PushId, key) as Int

            when (pushType) {
                PushConverter.PushType.PushOpened.name -> {
                    if (EventsRouter.isInit()) {
                        val buttonId = PushConverter.getByKey(PushConverter.Keys.ButtonId, key) as String?
                        val isApiSource = PushConverter.getByKey(PushConverter.Keys.IsApiSource, key) as Boolean
                        val isPerformed = PushConverter.getByKey(PushConverter.Keys.IsPerformed, key) as Boolean
                        val isHidden = PushConverter.getByKey(PushConverter.Keys.IsHidden, key) as Boolean

                        EventsRouter.sendPushOpened(timestamp, pushId, buttonId)
                        // The opened event is recorded as used with the current time, not the
                        // queued timestamp.
                        PushBase.saveUsedToken(
                            context,
                            System.currentTimeMillis(),
                            PushConverter.PushType.PushOpened,
                            pushId,
                            isApiSource,
                            isPerformed,
                            isHidden,
                            buttonId
                        )
                    }
                }
                PushConverter.PushType.PushReceived.name -> {
                    if (EventsRouter.isInit()) {
                        EventsRouter.sendPushReceived(timestamp, pushId)
                    }
                }
                else -> {}
            }
        }
        PushBase.clearTokensToSending(context)
    }

    override fun getDevicePushToken(): String? = devicePushToken

    override fun getPushState(): Boolean = pushEnabled

    override fun setDevicePushToken(token: String?) {
        this.devicePushToken = token
    }

    override fun pushIsAllowed(isAllowed: Boolean) {
        // Same value as now: nothing is saved or sent, so repeated calls make no duplicate events.
        if (this.pushEnabled == isAllowed) {
            return
        }
        this.pushEnabled = isAllowed
        PushBase.saveNotificationsState(context, this.pushEnabled)
        val token = getDevicePushToken()
        // With no token yet only the state is persisted; the next token from startPushService
        // carries the new flag.
        if (token != null) {
            EventsRouter.sendPushToken(token, pushEnabled)
            // Only enabling notifies the listener; disabling sends the flag to analytics with no
            // callback.
            if (pushEnabled) {
                pushListener?.onPushServiceRegistrationSuccessful(token)
            }
        }
    }

    override fun setIntent(pIntent: Intent) {
        try {
            val map = (pIntent.getSerializableExtra(ConfigData.MESSAGE_BUNDLE) as HashMap<String, String>)
            val message = DTDPushMessage(map)
            val buttonId = pIntent.getStringExtra(ConfigData.BUTTON_ID_BUNDLE)
            // After removal, calling setIntent again with the same intent casts a null extra,
            // which throws and is only logged by the catch below.
            pIntent.removeExtra(ConfigData.MESSAGE_BUNDLE)
            pIntent.removeExtra(ConfigData.BUTTON_ID_BUNDLE)

            // When analytics is ready the opened push goes to systemPushLogic; otherwise it is
            // queued with the current time for a later flush.
            if (EventsRouter.isInit()) {
                systemPushLogic.checkSavedData(context, message, buttonId)
            } else {
                PushBase.saveTokensToSending(
                    context,
                    System.currentTimeMillis(),
                    PushConverter.PushType.PushOpened,
                    message.systemId,
                    message.isApiSource,
                    message.isPerformed,
                    message.isHidden,
                    buttonId
                )
            }
            // In the queued branch this flush returns at once, because analytics is still not
            // initialized.
            flushTokensToSending()
        } catch (e: Exception) {
            EventsRouter.sendLog(DTDLogLevel.Error, ConfigData.elteNixTag, e)
        }
    }

    override fun setPushListener(pushListener: DTDPushListener) {
        this.pushListener = pushListener
        systemPushLogic.setPushListener(pushListener)

        // An empty token is not reported as a successful registration.
        getDevicePushToken()?.let {
            if (it.isNotEmpty()) {
                pushListener.onPushServiceRegistrationSuccessful(it)
            }
        }

        PushBase.loadLastPushReceived(context).let {
            if (!it.message.isEmpty()) {
                pushListener.onPushNotificationReceived(it.message)
            }
        }

        PushBase.loadLastPushOpen(context).let {
            if (!it.message.isEmpty()) {
                val message = DTDPushMessage(HashMap(it.message))
                // The saved action type key is mapped back to ActionType; a key that matches no
                // value leaves actionType null.
                it.actionType?.let { key ->
                    val savedType = ActionType.values().firstOrNull { item ->
                        item.key == key
                    }
                    message.actionType = savedType
                }
                pushListener.onPushNotificationOpened(
                    message,
                    systemPushLogic.getClickedButton(message, it.actionId)
                )
            }
        }
    }

    override fun initUserPushLogic(prepareForRemoteProjectInit: Boolean) {
        // The call is refused only when prepareForRemoteProjectInit is true; with false it goes on
        // even without analytics.
        if (!EventsRouter.isInit() && prepareForRemoteProjectInit) {
            EventsRouter.sendLog(
                DTDLogLevel.Error,
                "Do not use DTDMessaging module before initialize DTDAnalytics!", null
            )
            return
        }

        // Without Google services the saved push state is never loaded, so pushEnabled keeps its
        // current value.
        if (!pushService.checkGoogleServices()) return

        // From Android 13 notifications need the POST_NOTIFICATIONS runtime permission; a missing
        // grant only logs a warning and setup continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (context.checkCallingOrSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                EventsRouter.sendLog(
                    DTDLogLevel.Warning,
                    "Notifications don't work. Permission ${Manifest.permission.POST_NOTIFICATIONS} is not granted.",
                    null
                )
            }
        }
        pushEnabled = PushBase.loadNotificationsState(context)
    }

    override fun initFirebaseOptions(firebaseData: FirebaseData): FirebaseOptions? {
        val firebaseOptions = pushService.loadFirebaseOptions(firebaseData)
        // Null options are reported to the listener if one is set, logged, and returned as null.
        if (firebaseOptions == null) {
            pushListener?.onPushServiceRegistrationFailed("FirebaseOptions is not correct. Push notification can't work.")
            EventsRouter.sendLog(
                DTDLogLevel.Debug,
                "FirebaseOptions is not correct. Push notification can't work.",
                null
            )
        } else {
            try {
                FirebaseApp.initializeApp(context, firebaseOptions)
            } catch (e: IllegalStateException) {
                // ignored: the app is already initialized
            }
        }
        // The options are returned even when FirebaseApp was already initialized.
        return firebaseOptions
    }
}

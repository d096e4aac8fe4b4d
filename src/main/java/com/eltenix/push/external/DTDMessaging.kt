package com.eltenix.push.external

import android.content.Context
import android.content.Intent
import com.eltenix.push.internal.core.Core
import com.eltenix.push.internal.logic.FirebaseData

/**
 * The push module's public entry: the app initialises it once, then goes through the push proxy
 * that Core holds.
 */
object DTDMessaging {

    /**
     * Starts the push module; firebaseData is only needed when the app has no Firebase project of
     * its own. The module expects the SDK's analytics to run first (it logs an error otherwise).
     */
    @JvmStatic
    @JvmOverloads
    fun initialize(context: Context, firebaseData: FirebaseData? = null) {
        Core.initialize(context.applicationContext, firebaseData)
    }

    /**
     * Whether the user allows pushes; null until the module is initialised. A change is sent with
     * the push token.
     */
    @JvmStatic
    var pushNotificationsAllowed: Boolean?
        get() = Core.pushProxy.getPushNotificationsAllowed()
        set(value) = Core.pushProxy.setPushNotificationsAllowed(value)

    @JvmStatic
    fun getPushState(): Boolean = Core.pushProxy.getPushState()

    /**
     * The device's push token, once Firebase messaging has given it.
     */
    @JvmStatic
    fun getToken(): String? = Core.pushProxy.getToken()

    /**
     * Asks Firebase messaging for the token (the listener hears of it or of the failure) and sends
     * the push events that waited for the analytics.
     */
    @JvmStatic
    fun startPushService() = Core.pushProxy.startPushService()

    @JvmStatic
    fun setPushListener(listener: DTDPushListener) = Core.pushProxy.setPushListener(listener)

    /**
     * Hands the module the intent that opened the app, to report a push opened from it.
     */
    @JvmStatic
    fun setIntent(intent: Intent) = Core.pushProxy.setIntent(intent)
}

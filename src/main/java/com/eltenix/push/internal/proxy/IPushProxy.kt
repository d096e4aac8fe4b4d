/*
 * Declares what the push entry point forwards to the push module: the permission flag, token,
 * listener, opening intent and service start.
 */
package com.eltenix.push.internal.proxy

import android.content.Context
import android.content.Intent
import com.eltenix.push.external.DTDPushListener
import com.eltenix.push.internal.logic.IUserPushLogic

/**
 * What the SDK's push entry asks of the push module.
 */
internal interface IPushProxy {
    fun getPushNotificationsAllowed(): Boolean?

    fun getPushState(): Boolean

    fun getToken(): String?

    fun setIntent(intent: Intent)

    fun setPushListener(pushListener: DTDPushListener)

    fun setPushNotificationsAllowed(value: Boolean?)

    fun startPushService()

    /**
     * Takes the user push logic and the context the module works with.
     */
    fun initialize(userPushLogic: IUserPushLogic, context: Context)
}

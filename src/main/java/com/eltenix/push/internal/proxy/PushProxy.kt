/*
 * Forwards each push call to the IUserPushLogic that initialize stores, so nothing works until
 * initialize runs. Before that, every call logs an error under ConfigData.elteNixTag and returns a
 * fallback: null for the token and the allowed flag, false for getPushState, and nothing for the
 * setters.
 */
package com.eltenix.push.internal.proxy

import android.content.Context
import android.content.Intent
import android.util.Log

import com.eltenix.push.external.DTDPushListener
import com.eltenix.push.internal.logic.IUserPushLogic
import com.eltenix.push.internal.utils.ConfigData

import org.json.JSONException

internal class PushProxy : IPushProxy {

    /**
     * Stays null until initialize runs. The null state is what sends each method down its logError
     * branch.
     */
    private var userPushLogic: IUserPushLogic? = null

   private fun logError(method:String){
        Log.e(ConfigData.elteNixTag,"In the $method method an error has occurred: The PUSH is not initialized yet!")
    }

    override fun getPushNotificationsAllowed(): Boolean? {
        var result: Boolean? = null
        // The let block ends in an assignment and so yields Unit, never null. The elvis branch
        // therefore runs only when userPushLogic is null.
        userPushLogic?.let { result = it.getPushState()} ?: logError("setPushListener")
        return result
    }

    override fun getPushState(): Boolean {
        var result = false
        userPushLogic?.let { result = it.getPushState()} ?: logError("getPushState")
        return result
    }

    override fun getToken(): String? {
        var result : String? = null
        userPushLogic?.let { result = it.getDevicePushToken() } ?: logError("deviceId")
        return result
    }

    override fun setIntent(intent: Intent) {
        userPushLogic?.let { it.setIntent(intent) } ?: logError("setIntent")
    }

    override fun setPushListener(pushListener: DTDPushListener) {
        userPushLogic?.let { it.setPushListener(pushListener)} ?: logError("setPushListener")
    }


    override fun setPushNotificationsAllowed(value: Boolean?) {
        userPushLogic?.let {
            // A null value is ignored without a log once the logic is set. The error is logged
            // only while uninitialized.
            if (value != null) it.pushIsAllowed(value)
        } ?: logError("pushNotificationsAllowed")
    }

    @Throws(JSONException::class)
    override fun startPushService() {
        userPushLogic?.let { it.startPushService()  } ?: logError("pushNotificationsEnabled")
    }

    /**
     * Only the logic object is kept. The context argument is not stored.
     */
    override fun initialize(userPushLogic: IUserPushLogic, context: Context) {
        this.userPushLogic = userPushLogic
    }
}

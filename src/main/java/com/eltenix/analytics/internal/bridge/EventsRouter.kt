package com.eltenix.analytics.internal.bridge

import android.util.Log
import com.eltenix.analytics.external.DTDLogLevel

/**
 * Bridge from the push module to the SDK's analytics: writes the SDK's log and hands push events
 * to the analytics once that has started.
 */
object EventsRouter {
    private const val TAG = "|ElteNix|"

    /**
     * Set by the analytics when it has been initialized: takes an event's name and parameters.
     * While it is null the push module keeps its events to send them later.
     */
    @Volatile
    var analytics: ((String, Map<String, Any?>) -> Unit)? = null

    fun isInit(): Boolean = analytics != null

    fun sendLog(level: DTDLogLevel, message: String, throwable: Throwable?) {
        Log.println(level.priority, TAG, if (throwable == null) message else message + "\n" + Log.getStackTraceString(throwable))
    }

    fun sendPushReceived(timestamp: Long, pushId: Int) {
        send("pushReceived", mapOf("timestamp" to timestamp, "pushId" to pushId))
    }

    fun sendPushOpened(timestamp: Long, pushId: Int, buttonId: String?) {
        send("pushOpen", mapOf("timestamp" to timestamp, "pushId" to pushId, "buttonId" to buttonId))
    }

    fun sendPushToken(token: String, isAllowed: Boolean) {
        send("pushToken", mapOf("token" to token, "isAllowed" to isAllowed))
    }

    private fun send(name: String, params: Map<String, Any?>) {
        analytics?.invoke(name, params) ?: sendLog(DTDLogLevel.Warning, "Analytics is not initialized, $name is not sent", null)
    }
}

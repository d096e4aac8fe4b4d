/*
 * Wraps Platform for the push setup steps. It checks whether Google services exist, builds
 * FirebaseOptions from FirebaseData, and fetches the Firebase token. Token results come back
 * through a callback rather than a return value.
 */
package com.eltenix.push.internal.services

import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.push.internal.logic.FirebaseData
import com.eltenix.push.internal.platform.GoogleData
import com.eltenix.push.internal.platform.GoogleFirebaseToken
import com.eltenix.push.internal.platform.Platform

import com.google.firebase.FirebaseOptions

internal class PushService(private val platform: Platform) {


    /**
     * A missing-services result writes the platform's message and exception plus a fixed note,
     * both at Debug level, then returns false.
     */
    fun checkGoogleServices(): Boolean {
        return when (val data = platform.searchGoogleServices()) {
            is GoogleData.GoogleServicesIsFound -> {
                true
            }
            is GoogleData.GoogleServicesNotFound -> {
                EventsRouter.sendLog(DTDLogLevel.Debug, data.message, data.exception)
                EventsRouter.sendLog(DTDLogLevel.Debug, "Play services not exist.", null)
                false
            }
        }
    }

    /**
     * Passes the four FirebaseData fields to the platform in the order sender id, project id, app
     * id, key. It returns whatever the platform gives, possibly null.
     */
    fun loadFirebaseOptions(firebaseData: FirebaseData): FirebaseOptions? {
        return platform.loadFirebaseOptions(
            firebaseData.senderId,
            firebaseData.projectId,
            firebaseData.mobilesdkIdApp,
            firebaseData.currentKey
        )
    }

    /**
     * The callback gets exactly one side of the pair: (token, null) on success or (null, message)
     * on failure.
     */
    fun obtainFireBaseToken(result: (Pair<String?, String?>) -> Unit) {
        platform.loadFirebaseToken {
            when (it) {
                is GoogleFirebaseToken.Success -> result(Pair(it.token, null))
                is GoogleFirebaseToken.Failed -> result(Pair(null, it.message))
            }
        }
    }

}

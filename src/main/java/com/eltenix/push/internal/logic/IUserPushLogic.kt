/*
 * Internal contract for the user-facing push logic: listener, permission toggle, token access,
 * intent handling and Firebase setup. Core.initialize calls initFirebaseOptions only when data is
 * given, then initUserPushLogic.
 */
package com.eltenix.push.internal.logic

import android.content.Intent
import com.eltenix.push.external.DTDPushListener
import org.json.JSONException
import com.google.firebase.FirebaseOptions

internal interface IUserPushLogic {

    fun setPushListener(pushListener: DTDPushListener)

    fun pushIsAllowed(isAllowed: Boolean)

    @Throws(JSONException::class)
    fun startPushService()

    fun setIntent(intent: Intent)

    fun setDevicePushToken(token: String?)

    fun getDevicePushToken(): String?

    fun getPushState(): Boolean

    fun initUserPushLogic(canInit: Boolean)

    fun initFirebaseOptions(firebaseData: FirebaseData): FirebaseOptions?

}

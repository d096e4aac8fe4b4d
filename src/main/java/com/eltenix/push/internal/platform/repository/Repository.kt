package com.eltenix.push.internal.platform.repository

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging

/**
 * Reaches the Google services that the push module uses.
 */
internal class Repository(val context: Context) {

    /**
     * Asks Firebase messaging for this device's push token; [result] gets it once it is known.
     */
    fun requestFirebaseToken(result: (TokenResult) -> Unit) {
        try {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                val token = if (task.isSuccessful) task.result else null
                result(
                    if (token != null) TokenResult.Success(token)
                    else TokenResult.Failed(task.exception?.message ?: "No push token")
                )
            }
        } catch (e: IllegalStateException) {
            // FirebaseApp is not initialized
            result(TokenResult.Failed(e.message ?: e.toString()))
        }
    }
}

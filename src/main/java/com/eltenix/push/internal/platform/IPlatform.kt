/*
 * Platform calls for push setup: a token fetch delivered by callback, FirebaseOptions building and
 * Google Play services detection.
 */
package com.eltenix.push.internal.platform

import com.google.firebase.FirebaseOptions

internal interface IPlatform {
    fun loadFirebaseToken(fireBaseToken: (GoogleFirebaseToken) -> Unit)
    fun loadFirebaseOptions(senderId: String, projectId: String, mobilesdkIdApp: String, currentKey: String) : FirebaseOptions?
    fun searchGoogleServices() : GoogleData
}

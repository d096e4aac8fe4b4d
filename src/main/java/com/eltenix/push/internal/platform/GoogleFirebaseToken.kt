/*
 * Outcome of a Firebase token request: either the token or a failure message.
 */
package com.eltenix.push.internal.platform

internal sealed class GoogleFirebaseToken {
    data class Success(val token: String) : GoogleFirebaseToken()
    data class Failed(val message: String) : GoogleFirebaseToken()
}

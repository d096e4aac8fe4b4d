package com.eltenix.push.internal.platform.repository

/**
 * The push token that Firebase messaging gave, or why it gave none.
 */
internal sealed class TokenResult {
    data class Success(val token: String) : TokenResult()
    data class Failed(val message: String) : TokenResult()
}

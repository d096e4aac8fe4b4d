/*
 * Holds nine nullable session and contact fields as a value type. equals and hashCode cover all
 * nine fields in declaration order. toString returns a new random UUID on each call, so printing
 * an instance shows none of its fields.
 */
package ru.fp.sdk.corext

import java.util.UUID

class SessionToken(
    val userId: String?,
    val sessionId: String?,
    val deviceId: String?,
    val token: String?,
    val phone: String?,
    val email: String?,
    val code: Int?,
    val title: String?,
    val note: String?
) {
    override fun toString(): String {
        return UUID.randomUUID().toString()
    }
    
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SessionToken) return false
        if (userId != other.userId) return false
        if (sessionId != other.sessionId) return false
        if (deviceId != other.deviceId) return false
        if (token != other.token) return false
        if (phone != other.phone) return false
        if (email != other.email) return false
        // code is a boxed Int?, so != compares values through equals, not references.
        if (code != other.code) return false
        if (title != other.title) return false
        if (note != other.note) return false
        return true
    }
    
    override fun hashCode(): Int {
        // Each null field adds 0, so a token with every field null hashes to 0. The 31 multiplier
        // makes order matter: swapping the userId and sessionId values changes the hash.
        var result = userId?.hashCode() ?: 0
        result = 31 * result + (sessionId?.hashCode() ?: 0)
        result = 31 * result + (deviceId?.hashCode() ?: 0)
        result = 31 * result + (token?.hashCode() ?: 0)
        result = 31 * result + (phone?.hashCode() ?: 0)
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (code?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (note?.hashCode() ?: 0)
        return result
    }
}

/*
 * Declares the 2FA server calls as suspending functions that report each outcome as a Kotlin
 * Result instead of throwing, each keyed by the id passed first.
 */
package ru.evtatia.sdk.two_fa.repository

import ru.evtatia.sdk.two_fa.domain.AuthContext
import ru.evtatia.sdk.two_fa.domain.SessionSms
import ru.evtatia.sdk.two_fa.domain.SessionType

/**
 * The 2FA server's operations; failures are [ru.evtatia.sdk.two_fa.exception.Failure]s.
 */
interface AuthRepository {
    suspend fun checkAuthSession(processId: String, tmxSessionId: String): Result<String>

    suspend fun getAuthContext(processId: String): Result<AuthContext>

    /**
     * Yields a SessionSms, the type whose code length, phone, attempts left and resend time the
     * SMS screen displays.
     */
    suspend fun startAuthSession(procId: String, sessionType: SessionType): Result<SessionSms>

    suspend fun confirmCode(processId: String, code: String): Result<String>
}

/*
 * Declares suspending check, accept and decline calls, each keyed by a sign-in QR process id.
 */
package ru.evtatia.sdk.signInApi

import ru.evtatia.sdk.signInApi.model.SigninQrCheckResponse

interface SignInApi {
    suspend fun check(signinQrProcessId: String): SigninQrCheckResponse

    suspend fun accept(signinQrProcessId: String)

    suspend fun decline(signinQrProcessId: String)
}

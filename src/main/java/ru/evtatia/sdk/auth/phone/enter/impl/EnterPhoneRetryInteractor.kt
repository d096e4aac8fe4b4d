/*
 * Submits a phone number to a password-recovery process through PasswordRecoveryRepository and
 * turns the repository's Result into a PhoneEnterResponse. enterPhoneWithRetry calls enterPhone,
 * checks whether the answer is an error response carrying ErrorProcessingRequest, and waits before
 * the next attempt. The final answer goes to processEnterPhoneResponse. That method maps a success
 * into EnterPhoneSuccess carrying the process, and maps a process failure or an error response
 * into EnterPhoneFailure. serverTimeRepository is exposed so callers such as
 * CheckRetryDeadlineLambda can compare deadlines with server time. Subclasses supply the
 * PhoneEnterCallbacks members.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import kotlinx.coroutines.delay
import ru.evtatia.sdk.auth.api.model.ErrorProcessingRequest
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.TechnicalFailure
import ru.evtatia.sdk.auth.api.model.toFailure
import ru.evtatia.sdk.auth.api.passwordRecovery.PasswordRecoveryRepository
import ru.evtatia.sdk.auth.api.passwordRecovery.method.PasswordRecoveryEnterPhoneErrorResponse
import ru.evtatia.sdk.auth.api.passwordRecovery.method.PasswordRecoveryEnterPhoneRequest
import ru.evtatia.sdk.auth.api.passwordRecovery.method.PasswordRecoveryEnterPhoneResponse
import ru.evtatia.sdk.auth.api.passwordRecovery.method.PasswordRecoveryEnterPhoneSuccessResponse
import ru.evtatia.sdk.auth.api.passwordRecovery.model.PasswordRecoveryProcessFailure
import ru.evtatia.sdk.auth.api.serverTime.ServerTimeRepository
import ru.evtatia.sdk.auth.phone.enter.EnterPhoneFailure
import ru.evtatia.sdk.auth.phone.enter.EnterPhoneSuccess
import ru.evtatia.sdk.auth.phone.enter.PhoneEnterResponse

abstract class EnterPhoneRetryInteractor(
    val passwordRecoveryRepository: PasswordRecoveryRepository,
    val serverTimeRepository: ServerTimeRepository
) : PhoneEnterCallbacks {

    /**
     * Sends the phone, retrying up to five attempts while the server answers with
     * [ErrorProcessingRequest]; the last attempt's answer is handled like any other.
     */
    suspend fun enterPhoneWithRetry(
        processId: String, phone: String
    ): PhoneEnterResponse {
        // The index runs 0 to 4, so at most four waits happen before the fifth attempt.
        repeat(5) {
            val result = passwordRecoveryRepository.enterPhone(
                processId, PasswordRecoveryEnterPhoneRequest(phone)
            )
            val error = (result.getOrNull() as? PasswordRecoveryEnterPhoneErrorResponse)?.error
            when {
                // On index 4 this branch is skipped even for ErrorProcessingRequest, so the fifth
                // answer always reaches the else branch and returns.
                error is ErrorProcessingRequest && it < 4 -> {
                    // delay takes milliseconds, so a retryAfter of 1500 waits 1.5 s, and a missing
                    // retryAfter retries at once.
                    delay((error.retryAfter ?: 0).toLong())
                }

                else -> {
                    // A failed Result is returned as EnterPhoneFailure, with its exception taken
                    // as a Failure.
                    result.exceptionOrNull()?.let {
                        return EnterPhoneFailure(it as Failure)
                    }
                    return processEnterPhoneResponse(result.getOrNull() as PasswordRecoveryEnterPhoneResponse)
                }
            }
        }
        return EnterPhoneFailure(TechnicalFailure())
    }

    /**
     * Each failure branch uses a return inside the when, which leaves the method before the
     * EnterPhoneSuccess wrapper is built. Only a non-failure process ends up wrapped.
     */
    private fun processEnterPhoneResponse(response: PasswordRecoveryEnterPhoneResponse): PhoneEnterResponse {
        return EnterPhoneSuccess(
            when (response) {
                is PasswordRecoveryEnterPhoneSuccessResponse -> when (val process = response.process) {
                    is PasswordRecoveryProcessFailure -> {
                        return EnterPhoneFailure(process.error.toFailure())
                    }
                    else -> process
                }
                is PasswordRecoveryEnterPhoneErrorResponse -> return EnterPhoneFailure(response.error.toFailure())
            }
        )
    }
}

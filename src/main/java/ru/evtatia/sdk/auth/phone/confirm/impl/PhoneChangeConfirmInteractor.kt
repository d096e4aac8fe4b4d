/*
 * Runs the SMS code steps of a phone change against PhoneChangeRepository and maps each answer to
 * a ConfirmAction. confirmPhone waits for the server's retryAfter between calls that answer
 * ErrorProcessingRequest. resendConfirmationCode calls only once. A success carries the next
 * process, a server error becomes ConfirmPhoneFail with its failure, and a thrown error becomes
 * TechnicalError.
 */
package ru.evtatia.sdk.auth.phone.confirm.impl

import kotlinx.coroutines.delay
import ru.evtatia.sdk.auth.api.account.phoneChange.PhoneChangeRepository
import ru.evtatia.sdk.auth.api.account.phoneChange.method.PhoneChangeConfirmPhoneErrorResponse
import ru.evtatia.sdk.auth.api.account.phoneChange.method.PhoneChangeConfirmPhoneRequest
import ru.evtatia.sdk.auth.api.account.phoneChange.method.PhoneChangeConfirmPhoneResendErrorResponse
import ru.evtatia.sdk.auth.api.account.phoneChange.method.PhoneChangeConfirmPhoneResendSuccessResponse
import ru.evtatia.sdk.auth.api.account.phoneChange.method.PhoneChangeConfirmPhoneSuccessResponse
import ru.evtatia.sdk.auth.api.model.ErrorProcessingRequest
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.TechnicalFailure
import ru.evtatia.sdk.auth.api.model.toFailure
import ru.evtatia.sdk.auth.api.serverTime.ServerTimeRepository
import ru.evtatia.sdk.auth.phone.confirm.ConfirmAction
import ru.evtatia.sdk.auth.phone.confirm.ConfirmPhoneFail
import ru.evtatia.sdk.auth.phone.confirm.ConfirmPhoneSuccess
import ru.evtatia.sdk.auth.phone.confirm.TechnicalError

/**
 * The SMS code steps of a phone change, as [PhoneConfirmHandler2] runs a password
 * recovery's: the code is asked again while the server still processes it, 5 calls at most.
 */
internal class PhoneChangeConfirmInteractor(
    private val phoneChangeRepository: PhoneChangeRepository,
    override val serverTimeRepository: ServerTimeRepository
) : PhoneConfirmInteractor {

    override suspend fun confirmPhone(code: String, processId: String): ConfirmAction {
        // it runs from 0 to 4. On the pass with it = 4 the answer is returned whatever it is, so a
        // fifth processing error comes back as ConfirmPhoneFail.
        repeat(5) {
            val result = phoneChangeRepository.confirmPhone(processId, PhoneChangeConfirmPhoneRequest(code))
            // The value is null for a success response and for a thrown error, and either case
            // ends the loop at once.
            val error = (result.getOrNull() as? PhoneChangeConfirmPhoneErrorResponse)?.error
            if (error !is ErrorProcessingRequest || it >= 4) {
                // A thrown error returns here, before getOrThrow is reached.
                result.exceptionOrNull()?.let { exception -> return TechnicalError(exception as Failure) }
                return when (val response = result.getOrThrow()) {
                    is PhoneChangeConfirmPhoneSuccessResponse -> ConfirmPhoneSuccess(response.process)
                    is PhoneChangeConfirmPhoneErrorResponse -> ConfirmPhoneFail(response.error.toFailure())
                }
            }
            // Smart cast: error is an ErrorProcessingRequest here. A null retryAfter means no
            // wait. For example, a retryAfter of 1500 waits 1500 ms, since delay takes
            // milliseconds.
            delay((error.retryAfter ?: 0).toLong())
        }
        // Never reached, because the pass with it = 4 always returns.
        return TechnicalError(TechnicalFailure())
    }

    override suspend fun resendConfirmationCode(processId: String): ConfirmAction {
        val result = phoneChangeRepository.resendConfirmationCode(processId)
        // A single call with no retry on ErrorProcessingRequest. A resend success also yields
        // ConfirmPhoneSuccess, the same action as a confirmed code.
        result.exceptionOrNull()?.let { exception -> return TechnicalError(exception as Failure) }
        return when (val response = result.getOrThrow()) {
            is PhoneChangeConfirmPhoneResendSuccessResponse -> ConfirmPhoneSuccess(response.process)
            is PhoneChangeConfirmPhoneResendErrorResponse -> ConfirmPhoneFail(response.error.toFailure())
        }
    }
}

/*
 * Turns an SMS code or a resend request into a ConfirmAction by calling either the login
 * repository or the password recovery repository. The login route is taken only when the process
 * type is LOGIN and a login repository was passed; otherwise both methods use password recovery.
 * Each repository returns a Kotlin Result: a success response maps to ConfirmPhoneSuccess carrying
 * the process, an error response to ConfirmPhoneFail, and a failed Result to TechnicalError. Only
 * code confirmation on the recovery route retries, pausing between attempts while the server
 * reports the request as still being processed.
 */
package ru.evtatia.sdk.auth.phone.confirm.impl

import kotlinx.coroutines.delay

import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.login.LoginRepository
import ru.evtatia.sdk.auth.api.login.method.LoginConfirmPhoneErrorResponse
import ru.evtatia.sdk.auth.api.login.method.LoginConfirmPhoneRequest
import ru.evtatia.sdk.auth.api.login.method.LoginConfirmPhoneResendErrorResponse
import ru.evtatia.sdk.auth.api.login.method.LoginConfirmPhoneResendSuccessResponse
import ru.evtatia.sdk.auth.api.login.method.LoginConfirmPhoneSuccessResponse
import ru.evtatia.sdk.auth.api.model.ErrorProcessingRequest
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.TechnicalFailure
import ru.evtatia.sdk.auth.api.model.toFailure
import ru.evtatia.sdk.auth.api.passwordRecovery.PasswordRecoveryRepository
import ru.evtatia.sdk.auth.api.passwordRecovery.method.PasswordRecoveryConfirmPhoneErrorResponse
import ru.evtatia.sdk.auth.api.passwordRecovery.method.PasswordRecoveryConfirmPhoneRequest
import ru.evtatia.sdk.auth.api.passwordRecovery.method.PasswordRecoveryConfirmPhoneResendErrorResponse
import ru.evtatia.sdk.auth.api.passwordRecovery.method.PasswordRecoveryConfirmPhoneResendSuccessResponse
import ru.evtatia.sdk.auth.api.passwordRecovery.method.PasswordRecoveryConfirmPhoneSuccessResponse
import ru.evtatia.sdk.auth.api.serverTime.ServerTimeRepository
import ru.evtatia.sdk.auth.phone.confirm.ConfirmAction
import ru.evtatia.sdk.auth.phone.confirm.ConfirmPhoneFail
import ru.evtatia.sdk.auth.phone.confirm.ConfirmPhoneSuccess
import ru.evtatia.sdk.auth.phone.confirm.TechnicalError

/**
 * Confirms the SMS code of a password recovery, or of a login when [processType] is LOGIN.
 */
internal class PhoneConfirmHandler2(
    val passwordRecoveryRepository: PasswordRecoveryRepository,
    override val serverTimeRepository: ServerTimeRepository,
    private val loginRepository: LoginRepository? = null,
    private val processType: ProcessType = ProcessType.PASSWORD_RECOVERY,
) : PhoneConfirmInteractor {

    override suspend fun confirmPhone(code: String, processId: String): ConfirmAction {
        // With LOGIN but a null login repository, control falls through to the password recovery
        // calls below.
        if (processType == ProcessType.LOGIN && loginRepository != null) {
            // A login confirmation is sent once, with no retry.
            return loginRepository.confirmPhone(processId, LoginConfirmPhoneRequest(code)).fold(
                onSuccess = {
                    when (it) {
                        is LoginConfirmPhoneSuccessResponse -> ConfirmPhoneSuccess(it.process)
                        is LoginConfirmPhoneErrorResponse -> ConfirmPhoneFail(it.error.toFailure())
                    }
                },
                onFailure = { TechnicalError(it as Failure) }
            )
        }
        // Retries while the server reports that the request is still being processed
        repeat(5){
            val result = passwordRecoveryRepository.confirmPhone(processId, PasswordRecoveryConfirmPhoneRequest(code))
            // Non-null only when the call succeeded with an error response; a failed Result or a
            // success response gives null, which is not ErrorProcessingRequest and so ends the
            // loop at once.
            val error = (result.getOrNull() as? PasswordRecoveryConfirmPhoneErrorResponse)?.error
            // Attempt indices run from 0 to 4, so the fifth attempt returns its result even if the
            // server still reports processing: at most five calls and four delays.
            if (error !is ErrorProcessingRequest || it >= 4) {
                // A failed Result is turned into TechnicalError first, so getOrThrow below only
                // unwraps a success.
                result.exceptionOrNull()?.let { exception ->
                    return TechnicalError(exception as Failure)
                }
                return when (val response = result.getOrThrow()) {
                    is PasswordRecoveryConfirmPhoneSuccessResponse -> ConfirmPhoneSuccess(response.process)
                    is PasswordRecoveryConfirmPhoneErrorResponse -> {
                        val failure = response.error.toFailure()
                        ConfirmPhoneFail(failure)
                    }
                }
            }
            // Reached only when error is ErrorProcessingRequest, which lets retryAfter be read; a
            // null retryAfter means no pause, and the value is passed to delay as milliseconds,
            // e.g. 500 waits half a second before the next attempt.
            delay((error.retryAfter ?: 0).toLong())
        }
        return TechnicalError(TechnicalFailure())
    }

    /**
     * Uses the same route choice as confirmPhone, but makes a single call with no retry on either
     * route.
     */
    override suspend fun resendConfirmationCode(processId: String): ConfirmAction {
        if (processType == ProcessType.LOGIN && loginRepository != null) {
            return loginRepository.phoneResendCode(processId).fold(
                onSuccess = {
                    when (it) {
                        is LoginConfirmPhoneResendSuccessResponse -> ConfirmPhoneSuccess(it.process)
                        is LoginConfirmPhoneResendErrorResponse -> ConfirmPhoneFail(it.error.toFailure())
                    }
                },
                onFailure = { TechnicalError(it as Failure) }
            )
        }
        val result = passwordRecoveryRepository.resendConfirmationCode(processId)
        // A failed call becomes TechnicalError before the response is unwrapped, so getOrThrow
        // only sees a success.
        result.exceptionOrNull()?.let { exception ->
            return TechnicalError(exception as Failure)
        }
        return when (val response = result.getOrThrow()) {
            is PasswordRecoveryConfirmPhoneResendSuccessResponse -> ConfirmPhoneSuccess(response.process)
            is PasswordRecoveryConfirmPhoneResendErrorResponse -> {
                val failure = response.error.toFailure()
                ConfirmPhoneFail(failure)
            }
        }
    }
}

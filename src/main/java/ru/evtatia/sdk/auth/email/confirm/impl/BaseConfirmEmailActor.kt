/*
 * Turns the password-recovery email confirmation and resend calls on the repository into
 * ConfirmInputResult values. confirmEmailWithRetry repeats the confirm call while the server
 * answers that it is still processing, waiting the server's retryAfter between tries. It then
 * hands the final Result to handleConfirmResult, which sorts it into success, process error or
 * failure. resendEmail does the same sorting inline for resend responses, without retrying.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import kotlinx.coroutines.delay
import ru.evtatia.sdk.auth.api.model.ErrorProcessingRequest
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.TechnicalFailure
import ru.evtatia.sdk.auth.api.passwordRecovery.PasswordRecoveryRepository
import ru.evtatia.sdk.auth.api.passwordRecovery.method.PasswordRecoveryConfirmEmailErrorResponse
import ru.evtatia.sdk.auth.api.passwordRecovery.method.PasswordRecoveryConfirmEmailRequest
import ru.evtatia.sdk.auth.api.passwordRecovery.method.PasswordRecoveryConfirmEmailResendErrorResponse
import ru.evtatia.sdk.auth.api.passwordRecovery.method.PasswordRecoveryConfirmEmailResendSuccessResponse
import ru.evtatia.sdk.auth.api.passwordRecovery.method.PasswordRecoveryConfirmEmailResponse
import ru.evtatia.sdk.auth.api.passwordRecovery.method.PasswordRecoveryConfirmEmailSuccessResponse
import ru.evtatia.sdk.auth.api.passwordRecovery.model.PasswordRecoveryProcessFailure
import ru.evtatia.sdk.auth.api.serverTime.ServerTimeRepository
import ru.evtatia.sdk.auth.email.confirm.ConfirmInputResult
import ru.evtatia.sdk.auth.email.confirm.EmailFailure
import ru.evtatia.sdk.auth.email.confirm.EmailProcessError
import ru.evtatia.sdk.auth.email.confirm.EmailProcessSuccess

internal abstract class BaseConfirmEmailActor(
    val passwordRecoveryRepository: PasswordRecoveryRepository,
    override val serverTimeRepository: ServerTimeRepository
) : ConfirmApi {
    suspend fun confirmEmailWithRetry(code: String, processId: String): ConfirmInputResult {
        // True only for an error response whose error is ErrorProcessingRequest; a null receiver,
        // which comes from a failed Result, gives false.
        fun PasswordRecoveryConfirmEmailResponse?.processRequestErrorExistInResponse(): Boolean {
            return (this as? PasswordRecoveryConfirmEmailErrorResponse)?.error is ErrorProcessingRequest
        }

        // Up to five attempts while the server is still processing the request;
        // the last attempt returns its result as is.
        for (attempt in 1 until 6) {
            val result = passwordRecoveryRepository.confirmEmail(
                processId = processId, request = PasswordRecoveryConfirmEmailRequest(code)
            )
            // A failed Result yields null from getOrNull, so a transport failure skips the wait
            // and goes straight to handleConfirmResult on any attempt.
            if (result.getOrNull().processRequestErrorExistInResponse() && attempt < 5) {
                // Both casts match the types the check above has just confirmed.
                val retryAfter = ((result.getOrNull() as PasswordRecoveryConfirmEmailErrorResponse).error as ErrorProcessingRequest).retryAfter
                // delay reads the value as milliseconds; a null retryAfter retries with no wait.
                delay(retryAfter?.toLong() ?: 0L)
            } else {
                return handleConfirmResult(result)
            }
        }
        return EmailFailure(TechnicalFailure())
    }

    /**
     * onFailure expects the throwable to be a Failure; any other throwable makes the cast throw.
     */
    private fun handleConfirmResult(result: Result<PasswordRecoveryConfirmEmailResponse>) = result.fold(
        onSuccess = { response ->
            when (response) {
                is PasswordRecoveryConfirmEmailSuccessResponse -> {
                    // A success response can still carry a failed process:
                    // PasswordRecoveryProcessFailure becomes EmailProcessError, and any other
                    // process becomes EmailProcessSuccess.
                    when (val process = response.process) {
                        is PasswordRecoveryProcessFailure -> EmailProcessError(error = process.error)
                        else -> EmailProcessSuccess(process = process)
                    }
                }

                is PasswordRecoveryConfirmEmailErrorResponse -> {
                    EmailProcessError(error = response.error)
                }
            }
        },
        onFailure = { failure ->
            EmailFailure(failure = failure as Failure)
        }
    )

    /**
     * Makes one call with no retry, and a resend success always maps to EmailProcessSuccess
     * without looking at the process type.
     */
    suspend fun resendEmail(processId: String): ConfirmInputResult =
        passwordRecoveryRepository.resendEmail(processId = processId).fold(
            onSuccess = { response ->
                when (response) {
                    is PasswordRecoveryConfirmEmailResendSuccessResponse -> {
                        EmailProcessSuccess(process = response.process)
                    }

                    is PasswordRecoveryConfirmEmailResendErrorResponse -> {
                        EmailProcessError(error = response.error)
                    }
                }
            },
            onFailure = { failure ->
                EmailFailure(failure = failure as Failure)
            }
        )

}

/*
 * Turns the three email-confirmation user actions (submitting a code, asking for a resend and
 * choosing the forgot path) into repository calls, and maps each Result into a ConfirmInputResult.
 * The public entry points dispatch on action.processType. Login is a single call, while
 * email-change and password-change go through private helpers that repeat the same request up to
 * five times while the server answers with ErrorProcessingRequest, pausing for its retryAfter
 * between tries. Password recovery is handed to methods inherited from BaseConfirmEmailActor. The
 * helpers keep only a local attempt counter, so each call stands alone apart from whatever the
 * server tracks for processId.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import kotlinx.coroutines.delay
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.account.emailChange.EmailChangeRepository
import ru.evtatia.sdk.auth.api.account.emailChange.method.EmailChangeConfirmEmailErrorResponse
import ru.evtatia.sdk.auth.api.account.emailChange.method.EmailChangeConfirmEmailForgotErrorResponse
import ru.evtatia.sdk.auth.api.account.emailChange.method.EmailChangeConfirmEmailForgotSuccessResponse
import ru.evtatia.sdk.auth.api.account.emailChange.method.EmailChangeConfirmEmailRequest
import ru.evtatia.sdk.auth.api.account.emailChange.method.EmailChangeConfirmEmailResendErrorResponse
import ru.evtatia.sdk.auth.api.account.emailChange.method.EmailChangeConfirmEmailResendSuccessResponse
import ru.evtatia.sdk.auth.api.account.emailChange.method.EmailChangeConfirmEmailSuccessResponse
import ru.evtatia.sdk.auth.api.account.passwordChange.PasswordChangeRepository
import ru.evtatia.sdk.auth.api.account.passwordChange.method.PasswordChangeConfirmEmailErrorResponse
import ru.evtatia.sdk.auth.api.account.passwordChange.method.PasswordChangeConfirmEmailForgotErrorResponse
import ru.evtatia.sdk.auth.api.account.passwordChange.method.PasswordChangeConfirmEmailForgotSuccessResponse
import ru.evtatia.sdk.auth.api.account.passwordChange.method.PasswordChangeConfirmEmailRequest
import ru.evtatia.sdk.auth.api.account.passwordChange.method.PasswordChangeConfirmEmailResendErrorResponse
import ru.evtatia.sdk.auth.api.account.passwordChange.method.PasswordChangeConfirmEmailResendSuccessResponse
import ru.evtatia.sdk.auth.api.account.passwordChange.method.PasswordChangeConfirmEmailSuccessResponse
import ru.evtatia.sdk.auth.api.login.LoginRepository
import ru.evtatia.sdk.auth.api.login.method.LoginConfirmEmailErrorResponse
import ru.evtatia.sdk.auth.api.login.method.LoginConfirmEmailRequest
import ru.evtatia.sdk.auth.api.login.method.LoginConfirmEmailResendErrorResponse
import ru.evtatia.sdk.auth.api.login.method.LoginConfirmEmailResendSuccessResponse
import ru.evtatia.sdk.auth.api.login.method.LoginConfirmEmailSuccessResponse
import ru.evtatia.sdk.auth.api.model.ErrorProcessingRequest
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.TechnicalFailure
import ru.evtatia.sdk.auth.api.model.toFailure
import ru.evtatia.sdk.auth.api.passwordRecovery.PasswordRecoveryRepository
import ru.evtatia.sdk.auth.api.serverTime.ServerTimeRepository
import ru.evtatia.sdk.auth.email.confirm.ConfirmInputResult
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.auth.email.confirm.EmailInputState
import ru.evtatia.sdk.auth.email.confirm.EmailFailure
import ru.evtatia.sdk.auth.email.confirm.EmailProcessError
import ru.evtatia.sdk.auth.email.confirm.EmailProcessSuccess

/**
 * Routes each confirmation step by the action's processType to the login, email-change or
 * password-change repository, or to the base actor for password recovery. Results come back as
 * actions for the feature logic.
 */
internal class EmailConfirmInteractor(
    private val loginRepository: LoginRepository,
    private val emailChangeRepository: EmailChangeRepository,
    private val passwordChangeRepository: PasswordChangeRepository,
    passwordRecoveryRepository: PasswordRecoveryRepository,
    serverTimeRepository: ServerTimeRepository,
) : BaseConfirmEmailActor(
    passwordRecoveryRepository,
    serverTimeRepository
), ConfirmProcessor {

    /**
     * Submits the entered code for the process identified by action.processId. Only LOGIN,
     * CHANGE_EMAIL, CHANGE_PASSWORD and PASSWORD_RECOVERY are handled; any other processType
     * throws IllegalArgumentException instead of returning a result, so callers must pass one of
     * these four.
     */
    override suspend fun confirm(code: String, action: EmailConfirm.Action.CheckExpiration): ConfirmInputResult {
        return when (action.processType) {
            // Login is sent once with no retry loop. A success body yields EmailProcessSuccess
            // with the returned process, an error body yields EmailProcessError, and a failed
            // Result is cast to Failure and wrapped in EmailFailure.
            ProcessType.LOGIN -> loginRepository.confirmEmail(action.processId, LoginConfirmEmailRequest(code)).fold(
                onSuccess = {
                    when (it) {
                        is LoginConfirmEmailSuccessResponse -> EmailProcessSuccess(it.process)
                        is LoginConfirmEmailErrorResponse -> EmailProcessError(it.error)
                    }
                },
                onFailure = { EmailFailure(it as Failure) }
            )
            ProcessType.CHANGE_EMAIL -> confirmEmailCode(code, action.processId)
            ProcessType.CHANGE_PASSWORD -> confirmPasswordCode(code, action.processId)
            // Recovery uses confirmEmailWithRetry inherited from BaseConfirmEmailActor, which was
            // built with the recovery and server-time repositories passed to its constructor.
            ProcessType.PASSWORD_RECOVERY -> confirmEmailWithRetry(code, action.processId)
            else -> throw IllegalArgumentException("no command for process $this")
        }
    }

    /**
     * Asks the server to send a fresh code. Dispatch mirrors confirm, with the same four supported
     * process types and the same exception for any other.
     */
    override suspend fun resend(action: EmailConfirm.Action.Retry): ConfirmInputResult {
        return when (action.processType) {
            // As in confirm, the login resend is one call mapped directly from its success or
            // error body.
            ProcessType.LOGIN -> loginRepository.emailResendCode(action.processId).fold(
                onSuccess = {
                    when (it) {
                        is LoginConfirmEmailResendSuccessResponse -> EmailProcessSuccess(it.process)
                        is LoginConfirmEmailResendErrorResponse -> EmailProcessError(it.error)
                    }
                },
                onFailure = { EmailFailure(it as Failure) }
            )
            ProcessType.CHANGE_EMAIL -> resendEmailCode(action.processId)
            ProcessType.CHANGE_PASSWORD -> resendPasswordCode(action.processId)
            // Recovery resend goes to the inherited resendEmail.
            ProcessType.PASSWORD_RECOVERY -> resendEmail(action.processId)
            else -> throw IllegalArgumentException("no command for process $this")
        }
    }

    /**
     * Handles the forgot option, which exists only for CHANGE_EMAIL and CHANGE_PASSWORD. LOGIN and
     * PASSWORD_RECOVERY fall into the else branch and throw IllegalArgumentException.
     */
    override suspend fun confirmForgot(action: EmailConfirm.Action.Forgot): ConfirmInputResult {
        return when (action.processType) {
            ProcessType.CHANGE_EMAIL -> confirmEmailForgot(action.processId)
            ProcessType.CHANGE_PASSWORD -> confirmPasswordForgot(action.processId)
            else -> throw IllegalArgumentException("no command for process $this")
        }
    }

    /**
     * Confirms an email-change code by repeating the identical request. It returns on the first
     * answer that is not an ErrorProcessingRequest, or on the fifth attempt whatever that answer
     * is. Example: if attempts 1 to 5 all return ErrorProcessingRequest, the method returns
     * EmailProcessError carrying the fifth processing error.
     */
    private suspend fun confirmEmailCode(code: String, processId: String): ConfirmInputResult {
        var count = 1
        // Up to five attempts, waiting retryAfter while the server is still processing
        while (count < 6) {
            val result = emailChangeRepository.confirmEmail(
                processId,
                EmailChangeConfirmEmailRequest(code)
            )
            // Null when the call failed or returned a success body; only an error body has an
            // error to inspect.
            val error = (result.getOrNull() as? EmailChangeConfirmEmailErrorResponse)?.error
            // A null error is not an ErrorProcessingRequest, so both success and transport failure
            // return on the first attempt. Only the processing state earns another try, and only
            // while count is below 5.
            if (error !is ErrorProcessingRequest || count >= 5) {
                // A failed Result is checked before the body, so the getOrThrow after the elvis
                // runs only for a successful Result and cannot throw here.
                return result.exceptionOrNull()?.let { EmailFailure(it as Failure) } ?: when (val response =
                    result.getOrThrow()) {
                    is EmailChangeConfirmEmailSuccessResponse -> {
                        EmailProcessSuccess(response.process)
                    }

                    is EmailChangeConfirmEmailErrorResponse -> {
                        EmailProcessError(response.error)
                    }
                }
            }
            // Reached only when error is an ErrorProcessingRequest, which is why retryAfter is
            // read without a cast. delay takes milliseconds: a null retryAfter gives an immediate
            // retry, and 1500 gives a 1.5 s pause. At most four pauses separate the five calls.
            delay((error.retryAfter ?: 0).toLong())
            count++
        }
        return EmailFailure(TechnicalFailure())
    }

    /**
     * Forgot flow for email change, using the same five-attempt loop as confirmEmailCode but with
     * different results. Success is reported as EmailInputState carrying the returned process, and
     * an error body is converted through toFailure instead of being reported as EmailProcessError.
     */
    private suspend fun confirmEmailForgot(processId: String): ConfirmInputResult {
        var count = 1
        // Up to five attempts, waiting retryAfter while the server is still processing
        while (count < 6) {
            val result = emailChangeRepository.confirmEmailForgot(processId)
            val error =
                (result.getOrNull() as? EmailChangeConfirmEmailForgotErrorResponse)?.error
            if (error !is ErrorProcessingRequest || count >= 5) {
                return result.exceptionOrNull()?.let { EmailFailure(it as Failure) } ?: when (val response =
                    result.getOrThrow()) {
                    is EmailChangeConfirmEmailForgotSuccessResponse -> {
                        EmailInputState(response.process)
                    }

                    is EmailChangeConfirmEmailForgotErrorResponse -> {
                        // After five processing answers, this path ends as an EmailFailure built
                        // from the ErrorProcessingRequest, unlike the code and resend paths, which
                        // return EmailProcessError.
                        EmailFailure(response.error.toFailure())
                    }
                }
            }
            delay((error.retryAfter ?: 0).toLong())
            count++
        }
        return EmailFailure(TechnicalFailure())
    }

    /**
     * Same retry loop as confirmEmailCode, sending the code to the password-change repository.
     * Success and error bodies map to EmailProcessSuccess and EmailProcessError.
     */
    private suspend fun confirmPasswordCode(code: String, processId: String): ConfirmInputResult {
        var count = 1
        // Up to five attempts, waiting retryAfter while the server is still processing
        while (count < 6) {
            val result = passwordChangeRepository.confirmEmail(
                processId,
                PasswordChangeConfirmEmailRequest(code)
            )
            val error =
                (result.getOrNull() as? PasswordChangeConfirmEmailErrorResponse)?.error
            if (error !is ErrorProcessingRequest || count >= 5) {
                return result.exceptionOrNull()?.let { EmailFailure(it as Failure) } ?: when (val response =
                    result.getOrThrow()) {
                    is PasswordChangeConfirmEmailSuccessResponse -> {
                        EmailProcessSuccess(response.process)
                    }

                    is PasswordChangeConfirmEmailErrorResponse -> {
                        EmailProcessError(response.error)
                    }
                }
            }
            // Each pause uses the retryAfter from the latest attempt, so the wait follows the
            // server's most recent hint rather than the first one.
            delay((error.retryAfter ?: 0).toLong())
            count++
        }
        return EmailFailure(TechnicalFailure())
    }

    /**
     * Password-change counterpart of confirmEmailForgot. Success gives EmailInputState, an error
     * body gives EmailFailure via toFailure, and a failed Result gives EmailFailure directly.
     */
    private suspend fun confirmPasswordForgot(processId: String): ConfirmInputResult {
        var count = 1
        // Up to five attempts, waiting retryAfter while the server is still processing
        while (count < 6) {
            val result = passwordChangeRepository.confirmEmailForgot(processId)
            val error =
                (result.getOrNull() as? PasswordChangeConfirmEmailForgotErrorResponse)?.error
            if (error !is ErrorProcessingRequest || count >= 5) {
                return result.exceptionOrNull()?.let { EmailFailure(it as Failure) } ?: when (val response =
                    result.getOrThrow()) {
                    is PasswordChangeConfirmEmailForgotSuccessResponse -> {
                        EmailInputState(response.process)
                    }

                    is PasswordChangeConfirmEmailForgotErrorResponse -> {
                        EmailFailure(response.error.toFailure())
                    }
                }
            }
            delay((error.retryAfter ?: 0).toLong())
            count++
        }
        return EmailFailure(TechnicalFailure())
    }

    /**
     * Resends the email-change code with the shared retry loop. A server still processing the
     * previous request is polled up to five times before its error is returned as
     * EmailProcessError.
     */
    private suspend fun resendEmailCode(processId: String): ConfirmInputResult {
        var count = 1
        // Up to five attempts, waiting retryAfter while the server is still processing
        while (count < 6) {
            val result = emailChangeRepository.resendEmail(processId)
            val error =
                (result.getOrNull() as? EmailChangeConfirmEmailResendErrorResponse)?.error
            if (error !is ErrorProcessingRequest || count >= 5) {
                return result.exceptionOrNull()?.let { EmailFailure(it as Failure) } ?: when (val response =
                    result.getOrThrow()) {
                    is EmailChangeConfirmEmailResendSuccessResponse -> {
                        EmailProcessSuccess(response.process)
                    }

                    is EmailChangeConfirmEmailResendErrorResponse -> {
                        EmailProcessError(response.error)
                    }
                }
            }
            delay((error.retryAfter ?: 0).toLong())
            count++
        }
        return EmailFailure(TechnicalFailure())
    }

    /**
     * Password-change resend, with the same flow as resendEmailCode apart from the repository and
     * the response types.
     */
    private suspend fun resendPasswordCode(processId: String): ConfirmInputResult {
        var count = 1
        // Up to five attempts, waiting retryAfter while the server is still processing
        while (count < 6) {
            val result = passwordChangeRepository.resendEmail(processId)
            val error =
                (result.getOrNull() as? PasswordChangeConfirmEmailResendErrorResponse)?.error
            if (error !is ErrorProcessingRequest || count >= 5) {
                return result.exceptionOrNull()?.let { EmailFailure(it as Failure) } ?: when (val response =
                    result.getOrThrow()) {
                    is PasswordChangeConfirmEmailResendSuccessResponse -> {
                        EmailProcessSuccess(response.process)
                    }

                    is PasswordChangeConfirmEmailResendErrorResponse -> {
                        EmailProcessError(response.error)
                    }
                }
            }
            delay((error.retryAfter ?: 0).toLong())
            count++
        }
        return EmailFailure(TechnicalFailure())
    }
}

/*
 * Defines the request bodies and the answers of the password recovery steps that follow start.
 * Each answer is a sealed class with exactly two subclasses: a success, and an error that carries
 * a ProcessError. A when over an answer therefore needs only those two branches.
 */
package ru.evtatia.sdk.auth.api.passwordRecovery.method

import ru.evtatia.sdk.auth.api.model.ProcessError
import ru.evtatia.sdk.auth.api.passwordRecovery.model.PasswordRecoveryProcess

// Answer of the password recovery's choose-account step: the process to go on with, or its error.
sealed class PasswordRecoveryChooseAccountResponse
/**
 * Unlike the other successes, this one carries only the process id, not a PasswordRecoveryProcess
 * to read the next stage from.
 */
class PasswordRecoveryChooseAccountSuccessResponse(val processId: String) : PasswordRecoveryChooseAccountResponse()
class PasswordRecoveryChooseAccountErrorResponse(val error: ProcessError) : PasswordRecoveryChooseAccountResponse()

/**
 * The code the user entered from the email; PasswordRecoveryProcessConfirmEmail.secretLength gives
 * how many characters it should have.
 */
data class PasswordRecoveryConfirmEmailRequest(val code: String)

sealed class PasswordRecoveryConfirmEmailResponse
class PasswordRecoveryConfirmEmailSuccessResponse(val process: PasswordRecoveryProcess) : PasswordRecoveryConfirmEmailResponse()
class PasswordRecoveryConfirmEmailErrorResponse(val error: ProcessError) : PasswordRecoveryConfirmEmailResponse()

/**
 * Answer to a request for a new email code; the success carries the process as it stands after the
 * resend.
 */
sealed class PasswordRecoveryConfirmEmailResendResponse
class PasswordRecoveryConfirmEmailResendSuccessResponse(val process: PasswordRecoveryProcess) : PasswordRecoveryConfirmEmailResendResponse()
class PasswordRecoveryConfirmEmailResendErrorResponse(val error: ProcessError) : PasswordRecoveryConfirmEmailResendResponse()

/**
 * The phone number as the user entered it; it goes to the server unchanged.
 */
data class PasswordRecoveryEnterPhoneRequest(val phone: String)

sealed class PasswordRecoveryEnterPhoneResponse
class PasswordRecoveryEnterPhoneSuccessResponse(val process: PasswordRecoveryProcess) : PasswordRecoveryEnterPhoneResponse()
class PasswordRecoveryEnterPhoneErrorResponse(val error: ProcessError) : PasswordRecoveryEnterPhoneResponse()

data class PasswordRecoveryConfirmPhoneRequest(val code: String)

sealed class PasswordRecoveryConfirmPhoneResponse
class PasswordRecoveryConfirmPhoneSuccessResponse(val process: PasswordRecoveryProcess) : PasswordRecoveryConfirmPhoneResponse()
class PasswordRecoveryConfirmPhoneErrorResponse(val error: ProcessError) : PasswordRecoveryConfirmPhoneResponse()

sealed class PasswordRecoveryConfirmPhoneResendResponse
class PasswordRecoveryConfirmPhoneResendSuccessResponse(val process: PasswordRecoveryProcess) : PasswordRecoveryConfirmPhoneResendResponse()
class PasswordRecoveryConfirmPhoneResendErrorResponse(val error: ProcessError) : PasswordRecoveryConfirmPhoneResendResponse()

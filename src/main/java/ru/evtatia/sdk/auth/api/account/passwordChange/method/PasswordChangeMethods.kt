package ru.evtatia.sdk.auth.api.account.passwordChange.method

import ru.evtatia.sdk.auth.api.account.passwordChange.model.PasswordChangeProcess
import ru.evtatia.sdk.auth.api.model.ProcessError

// Bodies of the password change steps (PasswordChangeApi). Each answer is the step's success or its error.

data class PasswordChangeConfirmEmailRequest(val code: String)

sealed class PasswordChangeConfirmEmailResponse
class PasswordChangeConfirmEmailSuccessResponse(val process: PasswordChangeProcess) : PasswordChangeConfirmEmailResponse()
class PasswordChangeConfirmEmailErrorResponse(val error: ProcessError) : PasswordChangeConfirmEmailResponse()

sealed class PasswordChangeConfirmEmailResendResponse
class PasswordChangeConfirmEmailResendSuccessResponse(val process: PasswordChangeProcess) : PasswordChangeConfirmEmailResendResponse()
class PasswordChangeConfirmEmailResendErrorResponse(val error: ProcessError) : PasswordChangeConfirmEmailResendResponse()

sealed class PasswordChangeConfirmEmailForgotResponse
class PasswordChangeConfirmEmailForgotSuccessResponse(val process: PasswordChangeProcess) : PasswordChangeConfirmEmailForgotResponse()
class PasswordChangeConfirmEmailForgotErrorResponse(val error: ProcessError) : PasswordChangeConfirmEmailForgotResponse()

// Body and answer of the change-password step: the process to go on with, or its error.

data class PasswordChangeSetPasswordRequest(val password: String)

sealed class PasswordChangeSetPasswordResponse
class PasswordChangeSetPasswordSuccessResponse(val process: PasswordChangeProcess) : PasswordChangeSetPasswordResponse()
class PasswordChangeSetPasswordErrorResponse(val error: ProcessError) : PasswordChangeSetPasswordResponse()


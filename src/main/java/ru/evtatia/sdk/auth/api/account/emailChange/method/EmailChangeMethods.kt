/*
 * Each response class is sealed with exactly two subclasses, so a when over it needs no else
 * branch. A success's process may be an EmailChangeProcessConfirmEmail, and callers check that
 * subtype to learn what the next step needs.
 */
package ru.evtatia.sdk.auth.api.account.emailChange.method

import ru.evtatia.sdk.auth.api.account.emailChange.model.EmailChangeProcess
import ru.evtatia.sdk.auth.api.model.ProcessError

// Bodies of the email change steps (EmailChangeApi). Each answer is the step's success or its error.

data class EmailChangeSetEmailRequest(val email: String)
/**
 * The code the user received; its expected length is the secretLength of
 * EmailChangeProcessConfirmEmail.
 */
data class EmailChangeConfirmEmailRequest(val code: String)

/**
 * Answer of set-email; on success its process is the one to confirm next.
 */
sealed class EmailChangeSetEmailResponse
class EmailChangeSetEmailSuccessResponse(val process: EmailChangeProcess) : EmailChangeSetEmailResponse()
class EmailChangeSetEmailErrorResponse(val error: ProcessError) : EmailChangeSetEmailResponse()

sealed class EmailChangeConfirmEmailResponse
class EmailChangeConfirmEmailSuccessResponse(val process: EmailChangeProcess) : EmailChangeConfirmEmailResponse()
class EmailChangeConfirmEmailErrorResponse(val error: ProcessError) : EmailChangeConfirmEmailResponse()

sealed class EmailChangeConfirmEmailResendResponse
class EmailChangeConfirmEmailResendSuccessResponse(val process: EmailChangeProcess) : EmailChangeConfirmEmailResendResponse()
class EmailChangeConfirmEmailResendErrorResponse(val error: ProcessError) : EmailChangeConfirmEmailResendResponse()

/**
 * Answer of confirm-email/forgot; it has the same two shapes as the other answers, with no extra
 * fields.
 */
sealed class EmailChangeConfirmEmailForgotResponse
class EmailChangeConfirmEmailForgotSuccessResponse(val process: EmailChangeProcess) : EmailChangeConfirmEmailForgotResponse()
class EmailChangeConfirmEmailForgotErrorResponse(val error: ProcessError) : EmailChangeConfirmEmailForgotResponse()

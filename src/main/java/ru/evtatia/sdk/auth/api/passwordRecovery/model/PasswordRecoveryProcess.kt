package ru.evtatia.sdk.auth.api.passwordRecovery.model

import ru.evtatia.sdk.auth.api.model.ProcessError

/**
 * A password recovery process as the server reports it after a step; [processId] names it in the
 * next step.
 */
open class PasswordRecoveryProcess(val processId: String)

/** The recovery waits for the emailed code. */
class PasswordRecoveryProcessConfirmEmail(processId: String) : PasswordRecoveryProcess(processId)

/** The recovery ended with [error]. */
class PasswordRecoveryProcessFailure(processId: String, val error: ProcessError) : PasswordRecoveryProcess(processId)

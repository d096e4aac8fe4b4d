package ru.evtatia.sdk.auth.api.passwordRecovery.model

import ru.evtatia.sdk.auth.api.Process
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.ProcessError

/**
 * A password recovery process as the server reports it after a step; [processId] names it in the
 * next step.
 */
open class PasswordRecoveryProcess(override val processId: String) : Process {
    override val processType: ProcessType
        get() = ProcessType.PASSWORD_RECOVERY
}

/** The recovery waits for the emailed code. */
class PasswordRecoveryProcessConfirmEmail(processId: String) : PasswordRecoveryProcess(processId)

/** The recovery ended with [error]. */
class PasswordRecoveryProcessFailure(processId: String, val error: ProcessError) : PasswordRecoveryProcess(processId)

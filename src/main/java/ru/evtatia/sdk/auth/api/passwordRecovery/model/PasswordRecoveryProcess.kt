package ru.evtatia.sdk.auth.api.passwordRecovery.model

import ru.evtatia.sdk.auth.api.Process
import ru.evtatia.sdk.auth.api.ProcessType

/**
 * A password recovery process that the server started; [processId] names it in its next steps.
 */
class PasswordRecoveryProcess(override val processId: String) : Process {
    override val processType: ProcessType
        get() = ProcessType.PASSWORD_RECOVERY
}

package ru.evtatia.sdk.auth.api.account.passwordChange.model

import ru.evtatia.sdk.auth.api.Process
import ru.evtatia.sdk.auth.api.ProcessType

/**
 * A password change process as the server reports it after a step; [processId] names it in the next step.
 */
open class PasswordChangeProcess(override val processId: String) : Process {
    override val processType: ProcessType
        get() = ProcessType.CHANGE_PASSWORD
}

package ru.evtatia.sdk.auth.api.login.model

import ru.evtatia.sdk.auth.api.Process
import ru.evtatia.sdk.auth.api.ProcessType

/**
 * A login process as the server reports it after a step; [processId] names it in the next step.
 */
open class LoginProcess(override val processId: String) : Process {
    override val processType: ProcessType
        get() = ProcessType.LOGIN
}

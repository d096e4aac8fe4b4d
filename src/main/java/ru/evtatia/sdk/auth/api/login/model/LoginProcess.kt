package ru.evtatia.sdk.auth.api.login.model

import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.api.Process
import ru.evtatia.sdk.auth.api.ProcessType

/**
 * A login process as the server reports it after a step; [processId] names it in the next step.
 * Its `step` (LoginProcessDeserializer) tells which step the process waits for.
 */
open class LoginProcess(override val processId: String) : Process {
    override val processType: ProcessType
        get() = ProcessType.LOGIN
}

/** The process waits for the user's identifier until [expireAt]. */
class LoginProcessEnterIdentifier(processId: String, val expireAt: OffsetDateTime) : LoginProcess(processId)

/** The process waits for the account's password until [expireAt]. */
class LoginProcessEnterPassword(processId: String, val expireAt: OffsetDateTime) : LoginProcess(processId)

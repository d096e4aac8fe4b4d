package ru.evtatia.sdk.auth.api.account.emailChange.model

import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.api.Process
import ru.evtatia.sdk.auth.api.ProcessType

/**
 * An email change process as the server reports it after a step; [processId] names it in the next step.
 */
open class EmailChangeProcess(override val processId: String) : Process {
    override val processType: ProcessType
        get() = ProcessType.CHANGE_EMAIL
}

/**
 * The process waits for the code of [secretLength] characters sent to [email]; it expires at
 * [expireAt], a new code may be asked for from [nextResendFrom] on.
 */
class EmailChangeProcessConfirmEmail(
    processId: String,
    val email: String,
    val secretLength: Int,
    val expireAt: OffsetDateTime,
    val nextResendFrom: OffsetDateTime,
) : EmailChangeProcess(processId)

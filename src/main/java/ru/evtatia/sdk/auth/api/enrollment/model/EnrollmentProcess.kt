package ru.evtatia.sdk.auth.api.enrollment.model

import ru.evtatia.sdk.auth.api.Process
import ru.evtatia.sdk.auth.api.ProcessType

/**
 * An enrollment process as the server reports it after a step; [processId] names it in the next step.
 */
open class EnrollmentProcess(override val processId: String) : Process {
    override val processType: ProcessType
        get() = ProcessType.ENROLLMENT
}

/** The enrollment waits for the emailed code. */
class EnrollmentProcessConfirmEmail(processId: String) : EnrollmentProcess(processId)

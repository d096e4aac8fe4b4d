package ru.evtatia.sdk.auth.api.enrollment.model

import ru.evtatia.sdk.auth.api.Process
import ru.evtatia.sdk.auth.api.ProcessType

/**
 * An enrollment process that the server goes on with; [processId] names it in its next steps.
 */
class EnrollmentProcess(override val processId: String) : Process {
    override val processType: ProcessType
        get() = ProcessType.ENROLLMENT
}

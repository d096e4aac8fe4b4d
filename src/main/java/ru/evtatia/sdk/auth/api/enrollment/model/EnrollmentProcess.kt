package ru.evtatia.sdk.auth.api.enrollment.model

/**
 * An enrollment process as the server reports it after a step; [processId] names it in the next step.
 */
open class EnrollmentProcess(val processId: String)

/** The enrollment waits for the emailed code. */
class EnrollmentProcessConfirmEmail(processId: String) : EnrollmentProcess(processId)

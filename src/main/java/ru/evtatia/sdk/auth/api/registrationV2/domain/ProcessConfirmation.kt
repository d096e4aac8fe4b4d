package ru.evtatia.sdk.auth.api.registrationV2.domain

/** The process [processId] waits for a two-factor confirmation. */
class ProcessConfirmation(val processId: String)

/** The process [processId] waits for a two-factor confirmation of the other kind. */
class ProcessConfirmationAlt(val processId: String)

/**
 * A stage that asks a second factor becomes the confirmation the email and phone entries hand to
 * the two-factor SDK: the email's code ([ProcessConfirmation]) or the phone's
 * ([ProcessConfirmationAlt]); any other stage stays as it is.
 */
fun RegistrationProcess.withConfirmation(): Any = when ((this as? RegistrationProcess.NextStage)?.stage) {
    "CONFIRM_EMAIL" -> ProcessConfirmation(processId)
    "CONFIRM_PHONE" -> ProcessConfirmationAlt(processId)
    else -> this
}

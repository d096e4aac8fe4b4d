package ru.evtatia.sdk.auth.api.registrationV2.domain

/** The process [processId] waits for a two-factor confirmation. */
class ProcessConfirmation(val processId: String)

/** The process [processId] waits for a two-factor confirmation of the other kind. */
class ProcessConfirmationAlt(val processId: String)

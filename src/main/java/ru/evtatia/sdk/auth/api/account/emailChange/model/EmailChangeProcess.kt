package ru.evtatia.sdk.auth.api.account.emailChange.model

/**
 * An email change process as the server reports it after a step; [processId] names it in the next step.
 */
open class EmailChangeProcess(val processId: String)

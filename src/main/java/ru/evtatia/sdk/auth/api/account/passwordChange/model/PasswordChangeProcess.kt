package ru.evtatia.sdk.auth.api.account.passwordChange.model

/**
 * A password change process as the server reports it after a step; [processId] names it in the next step.
 */
open class PasswordChangeProcess(val processId: String)

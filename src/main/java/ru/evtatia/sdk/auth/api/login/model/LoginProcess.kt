package ru.evtatia.sdk.auth.api.login.model

/**
 * A login process as the server reports it after a step; [processId] names it in the next step.
 */
open class LoginProcess(val processId: String)

package ru.evtatia.sdk.auth.api.account.phoneChange.model

/**
 * A phone change process as the server reports it after a step; [processId] names it in the next step.
 */
open class PhoneChangeProcess(val processId: String)

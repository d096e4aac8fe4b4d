/*
 * Lists the one-off effects of the new-password logic. Three carry no data, and three carry a next
 * process, a server error or a failure, with the same payload types as SetPasswordSuccessAction,
 * SetPasswordErrorAction and SetPasswordFailureAction.
 */
package ru.evtatia.sdk.auth.password.create.impl

import ru.evtatia.sdk.auth.api.Process
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.ProcessError

/**
 * One-off effects of the new-password logic.
 */
internal sealed class PasswordCreateEffect {
    object HideInput : PasswordCreateEffect()
    object Back : PasswordCreateEffect()
    object Trust : PasswordCreateEffect()
    data class Continue(val process: Process) : PasswordCreateEffect()
    data class ShowError(val error: ProcessError) : PasswordCreateEffect()
    data class ShowFailure(val failure: Failure) : PasswordCreateEffect()
}

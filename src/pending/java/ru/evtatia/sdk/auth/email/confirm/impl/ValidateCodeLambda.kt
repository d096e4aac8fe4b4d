/*
 * Checks whether the entered code has reached its required length and picks the next result from
 * that.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.ChangeEmailAction
import ru.evtatia.sdk.auth.email.confirm.CodeTooShortState
import ru.evtatia.sdk.auth.email.confirm.ConfirmCodeState
import ru.evtatia.sdk.auth.email.confirm.ConfirmInputResult

/**
 * Validates code.
 */
internal class ValidateCodeLambda(
    private val owner: EmailConfirmFeature,
    private val state: ConfirmInputResult
) {
    suspend operator fun invoke(): ConfirmInputResult {
        // state must be a ConfirmCodeState. For example, code "1234" with length 6 gives
        // CodeTooShortState, and a code of six or more characters gives ChangeEmailAction.
        return when ((state as ConfirmCodeState).code.length >= state.length) {
            true -> ChangeEmailAction(state.code, state.length)
            false -> CodeTooShortState(state.code, state.length)
        }
    }
}

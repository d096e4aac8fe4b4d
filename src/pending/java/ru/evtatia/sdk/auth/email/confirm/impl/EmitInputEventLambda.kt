/*
 * Builds an EmailInputEvent from the held result's text and the code input's email, and passes it
 * to the owner as an effect.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.CodeInputState
import ru.evtatia.sdk.auth.email.confirm.ConfirmInputResult
import ru.evtatia.sdk.auth.email.confirm.EmailInputEvent
import ru.evtatia.sdk.auth.email.confirm.EmailInputState

/**
 * Emits [EmailInputEvent].
 */
internal class EmitInputEventLambda(
    private val owner: EmailConfirmFeature,
    private val state: ConfirmInputResult,
    private val input: CodeInputState
) {
    suspend operator fun invoke() {
        // state must be an EmailInputState when this runs; for any other ConfirmInputResult the
        // cast throws before any effect is shown.
        owner.showEffect(
            EmailInputEvent(
                text = (state as EmailInputState).text,
                email = input.email
            )
        )
    }
}

/*
 * When invoked, emits one EmailInputEvent effect built from the input's email and the config's
 * timeout.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.CodeInputState
import ru.evtatia.sdk.auth.email.confirm.ConfirmInputResult
import ru.evtatia.sdk.auth.email.confirm.EmailInputEvent
import ru.evtatia.sdk.auth.email.confirm.EmailProcessSuccess

internal class EmitConfirmEventLambda(
    private val model: EmailConfirmFeature,
    private val input: ConfirmInputResult,
    private val config: CodeInputState
) {
    suspend operator fun invoke() {
        // The input must be an EmailProcessSuccess, or the cast throws ClassCastException before
        // any effect is sent.
        model.showEffect(
            EmailInputEvent(
                (input as EmailProcessSuccess).email, config.timeout
            )
        )
    }
}

/*
 * When invoked, emits an EmailRequestEvent effect that carries the error taken from the input.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.ConfirmInputResult
import ru.evtatia.sdk.auth.email.confirm.EmailFailure
import ru.evtatia.sdk.auth.email.confirm.EmailRequestEvent

internal class EmitRequestEventLambda(
    private val model: EmailConfirmFeature,
    private val input: ConfirmInputResult
) {
    suspend operator fun invoke() {
        // Any ConfirmInputResult other than EmailFailure makes the cast throw before showEffect is
        // called.
        model.showEffect(
            EmailRequestEvent(
                (input as EmailFailure).error
            )
        )
    }
}

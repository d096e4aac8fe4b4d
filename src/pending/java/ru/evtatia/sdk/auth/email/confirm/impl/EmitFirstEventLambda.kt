/*
 * When invoked, sends the EmailDismissEvent value as an effect through the feature's showEffect;
 * it reads no input.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailDismissEvent

internal class EmitFirstEventLambda(
    private val model: EmailConfirmFeature
) {
    suspend operator fun invoke() {
        model.showEffect(
            EmailDismissEvent
        )
    }
}

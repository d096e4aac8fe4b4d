/*
 * When invoked, sends the EmailConfirmInit value as an effect through the feature's showEffect; it
 * reads no input.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirmInit

internal class EmitSecondEventLambda(
    private val model: EmailConfirmFeature
) {
    suspend operator fun invoke() {
        model.showEffect(
            EmailConfirmInit
        )
    }
}

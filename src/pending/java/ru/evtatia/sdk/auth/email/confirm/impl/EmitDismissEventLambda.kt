/*
 * Sends EmailDismissEvent to the owner's showEffect, the same effect that EmitCloseEventLambda
 * shows.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailDismissEvent

/**
 * Emits dismiss event.
 */
internal class EmitDismissEventLambda(
    private val owner: EmailConfirmFeature
) {
    suspend operator fun invoke() {
        owner.showEffect(EmailDismissEvent)
    }
}

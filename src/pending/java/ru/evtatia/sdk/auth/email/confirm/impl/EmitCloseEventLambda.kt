/*
 * Asks the owning EmailConfirmFeature to show EmailDismissEvent as an effect, suspending until
 * showEffect returns.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailDismissEvent

/**
 * Emits [EmailDismissEvent].
 */
internal class EmitCloseEventLambda(
    private val owner: EmailConfirmFeature
) {
    suspend operator fun invoke() {
        owner.showEffect(EmailDismissEvent)
    }
}

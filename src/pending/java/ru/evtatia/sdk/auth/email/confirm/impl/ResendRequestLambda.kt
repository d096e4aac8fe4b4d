/*
 * A suspend callback that, when invoked, sends ResendCodeAction as an effect through the feature's
 * showEffect.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.ResendCodeAction

internal class ResendRequestLambda(
    val outer: EmailConfirmFeature,
) : suspend () -> Unit {
    override suspend fun invoke() {
        outer.showEffect(ResendCodeAction)
    }
}

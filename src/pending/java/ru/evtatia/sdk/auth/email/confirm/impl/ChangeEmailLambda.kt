/*
 * A suspend callback that, when invoked, sends ChangeEmailAction as an effect through the
 * feature's showEffect.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.ChangeEmailAction

internal class ChangeEmailLambda(
    val outer: EmailConfirmFeature,
) : suspend () -> Unit {
    override suspend fun invoke() {
        outer.showEffect(ChangeEmailAction)
    }
}

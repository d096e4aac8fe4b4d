/*
 * A suspend callback that, when invoked, sends EmailConfirmInit as an effect through the feature's
 * showEffect.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirmInit

internal class EmailConfirmActionLambda(
    val outer: EmailConfirmFeature,
) : suspend () -> Unit {
    override suspend fun invoke() {
        outer.showEffect(EmailConfirmInit)
    }
}

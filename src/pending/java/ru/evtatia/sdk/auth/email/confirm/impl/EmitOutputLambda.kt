/*
 * When invoked, hands the value returned by input.c() to the feature's showState.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.march.l_2

internal class EmitOutputLambda(
    private val model: EmailConfirmFeature,
    private val input: l_2.a_2
) {
    suspend operator fun invoke() = model.showState(
        input.c()
    )
}

/*
 * Forwards the current store.c() value to EmailConfirmFeature.showState and yields that call's
 * result.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.march.l_2.a_2

/**
 * Forwards state to [EmailConfirmFeature].
 */
internal class ForwardStoreLambda(
    private val owner: EmailConfirmFeature,
    private val store: a_2
) {
    suspend operator fun invoke() = owner.showState(store.c())
}

/*
 * Hands the value returned by store.c() to the owner's showState each time it is invoked.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.march.l_2.a_2

/**
 * Forwards state to [EmailConfirmFeature].
 */
internal class ForwardStateLambda(
    private val owner: EmailConfirmFeature,
    private val store: a_2
) {
    suspend operator fun invoke() = owner.showState(store.c())
}

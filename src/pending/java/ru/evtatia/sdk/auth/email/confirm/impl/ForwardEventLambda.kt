/*
 * Passes whatever store.c() returns to the owning EmailConfirmFeature's showState and returns that
 * call's result.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.march.l_2.a_2

/**
 * Forwards state to [EmailConfirmFeature].
 */
internal class ForwardEventLambda(
    private val owner: EmailConfirmFeature,
    private val store: a_2
) {
    suspend operator fun invoke() = owner.showState(store.c())
}

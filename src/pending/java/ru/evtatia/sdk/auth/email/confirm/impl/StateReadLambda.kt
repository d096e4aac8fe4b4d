/*
 * A suspend callback that reads c() from the store and returns the result of showState called with
 * it.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.march.l_2.a_2

internal class StateReadLambda(
    val outer: EmailConfirmFeature,
    val store: a_2,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? = outer.showState(store.c())
}

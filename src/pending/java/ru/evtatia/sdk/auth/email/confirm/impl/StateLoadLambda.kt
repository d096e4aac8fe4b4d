/*
 * A suspend callback that hands the value of c() on the store to showState and returns what
 * showState returns.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.march.l_2.a_2

internal class StateLoadLambda(
    val outer: EmailConfirmFeature,
    val store: a_2,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? = outer.showState(store.c())
}

/*
 * A suspend callback that passes the value of store.c() to showState and returns the value of that
 * call.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.march.l_2.a_2

internal class StateSnapshotLambda(
    val outer: EmailConfirmFeature,
    val store: a_2,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? = outer.showState(store.c())
}

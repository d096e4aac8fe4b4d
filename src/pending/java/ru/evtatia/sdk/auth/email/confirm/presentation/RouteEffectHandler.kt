/*
 * Sends the route's processType to the store once, as a ProcessTypeAction passed to j2, and
 * returns j2's result.
 */
package ru.evtatia.sdk.auth.email.confirm.presentation

import ru.evtatia.sdk.auth.email.confirm.ProcessTypeAction
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.march.n_2

internal class RouteEffectHandler(
    private val store: n_2,
    private val route: AuthRoute.EmailConfirm
) {

    fun handle() = store.j2(ProcessTypeAction(route.processType))
}

/*
 * Callback object that calls router.back() whenever it is invoked.
 */
package ru.evtatia.sdk.auth.login.presentation

import ru.evtatia.sdk.auth.router.auth.AuthRouter

internal class BackAction(private val router: AuthRouter) : () -> Unit {

    override fun invoke() = router.back()

}

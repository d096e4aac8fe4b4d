/*
 * Wraps the router's back navigation as a plain () -> Unit callback.
 */
package ru.evtatia.sdk.auth.email.confirm.presentation

import ru.evtatia.sdk.auth.router.auth.AuthRouter

internal class RouterBackAction(
    private val router: AuthRouter
) : () -> Unit {

    override fun invoke() = router.back()
}

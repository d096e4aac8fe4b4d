/*
 * Exposes the router's back navigation as a plain no-argument function value.
 */
package ru.evtatia.sdk.auth.password.create.presentation

import ru.evtatia.sdk.auth.router.auth.AuthRouter

internal class RouterBackReference(private val router: AuthRouter) : () -> Unit {
    override fun invoke() {
        router.back()
    }
}

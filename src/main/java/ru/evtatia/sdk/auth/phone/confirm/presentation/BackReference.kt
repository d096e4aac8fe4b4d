/*
 * Wraps the auth router's back navigation as a plain no-argument function.
 */
package ru.evtatia.sdk.auth.phone.confirm.presentation

import ru.evtatia.sdk.auth.router.auth.AuthRouter

internal class BackReference(
    private val router: AuthRouter,
) : () -> Unit {
    override fun invoke() {
        router.back()
    }
}

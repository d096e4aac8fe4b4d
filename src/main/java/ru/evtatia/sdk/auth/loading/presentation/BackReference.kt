/*
 * A no-argument function object; each invocation asks the AuthRouter to go back one step.
 */
package ru.evtatia.sdk.auth.loading.presentation

import ru.evtatia.sdk.auth.router.auth.AuthRouter

internal class BackReference(private val router: AuthRouter) : () -> Unit {
    override fun invoke() {
        router.back()
    }
}

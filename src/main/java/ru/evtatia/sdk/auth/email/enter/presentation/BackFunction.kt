/*
 * Callable that steps the auth router back one screen when invoked, so it can be passed wherever a
 * plain () -> Unit handler is expected.
 */
package ru.evtatia.sdk.auth.email.enter.presentation

import ru.evtatia.sdk.auth.router.auth.AuthRouter

@Suppress("FunctionNaming")
class BackFunction(private val router: AuthRouter) : () -> Unit {
    override fun invoke() {
        router.back()
    }
}

/*
 * Acts as a no-argument function object that, when invoked, tells the auth router to go back.
 */
package ru.evtatia.sdk.auth.password.enter.presentation

import ru.evtatia.sdk.auth.router.auth.AuthRouter

internal class BackNavigationReference(private val authRouter: AuthRouter) : () -> Unit {
    override fun invoke() {
        authRouter.back()
    }
}

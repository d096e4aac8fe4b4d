/*
 * Adapts the auth router into a no-argument function that navigates back.
 */
package ru.evtatia.sdk.auth.phone.enter.presentation

import ru.evtatia.sdk.auth.router.auth.AuthRouter

class BackFunction(private val router: AuthRouter) : () -> Unit {
    override fun invoke() {
        router.back()
    }
}

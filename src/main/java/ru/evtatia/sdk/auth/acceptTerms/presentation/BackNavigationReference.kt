/*
 * A function object that sends the user back through the router when invoked.
 */
package ru.evtatia.sdk.auth.acceptTerms.presentation

import ru.evtatia.sdk.auth.router.auth.AuthRouter

internal class BackNavigationReference(private val router: AuthRouter) : () -> Unit {
    override fun invoke() = router.back()
}

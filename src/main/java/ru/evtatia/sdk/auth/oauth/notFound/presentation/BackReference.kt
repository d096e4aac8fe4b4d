/*
 * Function object whose invocation delegates to the auth router's back navigation.
 */
package ru.evtatia.sdk.auth.oauth.notFound.presentation

import ru.evtatia.sdk.auth.router.auth.AuthRouter

internal class BackReference(private val router: AuthRouter) : () -> Unit {
    override fun invoke() {
        router.back()
    }
}

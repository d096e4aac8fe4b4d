/*
 * Function object that, when invoked, sends the auth router one step back.
 */
package ru.evtatia.sdk.auth.nickname.presentation

import ru.evtatia.sdk.auth.router.auth.AuthRouter

internal class BackNavigation(
    private val router: AuthRouter
) : () -> Unit {

    override fun invoke() {
        router.back()
    }
}

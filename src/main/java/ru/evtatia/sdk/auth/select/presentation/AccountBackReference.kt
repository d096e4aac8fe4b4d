package ru.evtatia.sdk.auth.select.presentation

import ru.evtatia.sdk.auth.router.auth.AuthRouter

/**
 * Reference to moving backward in navigation.
 */
internal class AccountBackReference(private val router: AuthRouter) : () -> Unit {

    /**
     * A function object, so it fits any () -> Unit back callback.
     */
    override fun invoke() {
        router.back()
    }
}

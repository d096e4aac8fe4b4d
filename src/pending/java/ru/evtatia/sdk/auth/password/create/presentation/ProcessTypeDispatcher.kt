package ru.evtatia.sdk.auth.password.create.presentation

import ru.evtatia.sdk.auth.password.create.ProcessTypeSelected
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.march.LoginEnterViewModel

internal class ProcessTypeDispatcher(
    private val store: LoginEnterViewModel,
    private val route: AuthRoute.PasswordCreate
) {
    /**
     * Sends the route's process type to the store as a ProcessTypeSelected event.
     */
    fun dispatch() {
        store.accept(ProcessTypeSelected(route.processType))
    }
}

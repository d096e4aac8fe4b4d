package ru.evtatia.sdk.auth.password.create.presentation

import ru.evtatia.sdk.auth.password.create.ProcessStartAction
import ru.evtatia.sdk.auth.router.AuthRoute

internal class ProcessTypeDispatcher(
    private val store: PasswordCreateViewModel,
    private val route: AuthRoute.PasswordCreate
) {
    /**
     * Sends the route's process type to the store as a ProcessStartAction.
     */
    fun dispatch() {
        store.handleAction(ProcessStartAction(route.processType))
    }
}

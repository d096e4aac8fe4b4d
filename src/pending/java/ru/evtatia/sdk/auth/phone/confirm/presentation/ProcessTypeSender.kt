package ru.evtatia.sdk.auth.phone.confirm.presentation

import ru.evtatia.sdk.auth.phone.confirm.SendAnalyticsForScreen
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.march.LoginEnterViewModel

internal class ProcessTypeSender(
    private val store: LoginEnterViewModel,
    private val route: AuthRoute.PhoneConfirm,
) {
    fun send() {
        // Sends the route's process type to the store as this screen's analytics event.
        store.send(SendAnalyticsForScreen(route.processType))
    }
}

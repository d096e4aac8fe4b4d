package ru.evtatia.sdk.auth.password.enter.presentation

import ru.evtatia.sdk.auth.password.enter.SendAnalyticsForScreen
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.march.LoginEnterViewModel

internal class ProcessTypeReporter(
    private val store: LoginEnterViewModel,
    private val screen: AuthRoute.PasswordEnter
) {
    fun report() {
        // Analytics are tagged with the process type taken from this screen's route.
        store.send(SendAnalyticsForScreen(screen.processType))
    }
}

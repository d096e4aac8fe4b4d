/*
 * Asks the view model to send analytics for this screen, passing the process type read from the
 * PasswordEnter route.
 */
package ru.evtatia.sdk.auth.password.enter.presentation

import ru.evtatia.sdk.auth.password.enter.SendAnalyticsForScreen
import ru.evtatia.sdk.auth.router.AuthRoute

internal class ProcessTypeReporter(
    private val store: PasswordEnterViewModel,
    private val screen: AuthRoute.PasswordEnter
) {
    fun report() {
        store.handleAction(SendAnalyticsForScreen(screen.processType))
    }
}

/*
 * Sends the process type carried by the route to the view model as a ProcessTypeChanged action.
 * The controller runs this once on entry.
 */
package ru.evtatia.sdk.auth.password.finish.presentation

import ru.evtatia.sdk.auth.password.finish.ProcessTypeChanged
import ru.evtatia.sdk.auth.router.AuthRoute

internal class ProcessTypeDispatcher(
    private val viewModel: PasswordFinishViewModel,
    private val route: AuthRoute.PasswordFinish,
) {

    suspend fun dispatch() {
        viewModel.handleAction(ProcessTypeChanged(route.processType))
    }
}

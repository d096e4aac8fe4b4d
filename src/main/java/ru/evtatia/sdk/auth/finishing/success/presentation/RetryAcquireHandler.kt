/*
 * A no-argument callback that asks the view model to load acquire data again for this route's
 * process.
 */
package ru.evtatia.sdk.auth.finishing.success.presentation

import androidx.compose.runtime.MutableState
import ru.evtatia.sdk.auth.finishing.success.LoadAcquire
import ru.evtatia.sdk.auth.router.AuthRoute

internal class RetryAcquireHandler(
    private val viewModel: AuthFinishingSuccessViewModel,
    private val route: AuthRoute.AuthFinishingSuccess,
    private val loading: MutableState<Boolean>
) : (() -> Unit) {

    override fun invoke() {
        viewModel.handleAction(LoadAcquire(route.processType, route.processId))
        // Set after the request is handed to handleAction, so loading drops as soon as the retry
        // is queued.
        loading.value = false
    }
}

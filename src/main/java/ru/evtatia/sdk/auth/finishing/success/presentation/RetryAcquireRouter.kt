/*
 * A no-argument callback that sends a fresh LoadAcquire for this route's process type and process
 * id to the view model.
 */
package ru.evtatia.sdk.auth.finishing.success.presentation

import androidx.compose.runtime.MutableState
import ru.evtatia.sdk.auth.finishing.success.LoadAcquire
import ru.evtatia.sdk.auth.router.AuthRoute

internal class RetryAcquireRouter(
    private val viewModel: AuthFinishingSuccessViewModel,
    private val route: AuthRoute.AuthFinishingSuccess,
    private val loading: MutableState<Boolean>
) : (() -> Unit) {

    override fun invoke() {
        viewModel.handleAction(LoadAcquire(route.processType, route.processId))
        // Written after handleAction returns, so the loading state resets right after the retry is
        // posted.
        loading.value = false
    }
}

/*
 * A no-argument callback that re-sends LoadAcquire for the route's process type and process id to
 * the view model.
 */
package ru.evtatia.sdk.auth.finishing.success.presentation

import androidx.compose.runtime.MutableState
import ru.evtatia.sdk.auth.finishing.success.LoadAcquire
import ru.evtatia.sdk.auth.router.AuthRoute

internal class RetryAcquireBinding(
    private val viewModel: AuthFinishingSuccessViewModel,
    private val route: AuthRoute.AuthFinishingSuccess,
    private val loading: MutableState<Boolean>
) : (() -> Unit) {

    override fun invoke() {
        viewModel.handleAction(LoadAcquire(route.processType, route.processId))
        // Cleared only after handleAction returns, so the loading flag resets once the retry has
        // been posted.
        loading.value = false
    }
}

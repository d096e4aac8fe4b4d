/*
 * A no-argument callback that asks the view model to load acquire data again for this route's
 * process type and process id.
 */
package ru.evtatia.sdk.auth.finishing.success.presentation

import androidx.compose.runtime.MutableState
import ru.evtatia.sdk.auth.finishing.success.LoadAcquire
import ru.evtatia.sdk.auth.router.AuthRoute

internal class AcquireRetry(
    private val viewModel: AuthFinishingSuccessViewModel,
    private val route: AuthRoute.AuthFinishingSuccess,
    private val loading: MutableState<Boolean>
) : (() -> Unit) {

    override fun invoke() {
        viewModel.handleAction(LoadAcquire(route.processType, route.processId))
        // Set only after handleAction returns, so the loading flag drops right after the request
        // is posted.
        loading.value = false
    }
}

/*
 * Chooses the first action this success screen sends to the view model, based on the data the
 * route carries.
 */
package ru.evtatia.sdk.auth.finishing.success.presentation

import ru.evtatia.sdk.auth.api.model.ApplicationInfo
import ru.evtatia.sdk.auth.finishing.success.LoadAccount
import ru.evtatia.sdk.auth.finishing.success.LoadAcquire
import ru.evtatia.sdk.auth.finishing.success.LoadAppInfo
import ru.evtatia.sdk.auth.router.AuthRoute

internal class AuthStartDispatcher(
    private val route: AuthRoute.AuthFinishingSuccess,
    private val viewModel: AuthFinishingSuccessViewModel
) {

    suspend fun dispatch() {
        // A non-blank token goes straight to account loading. A blank or whitespace-only token
        // falls back to app info, and then to acquire. For example, a token of spaces with
        // applicationInfo null sends LoadAcquire.
        if (route.accessToken.isBlank()) {
            val applicationInfo: ApplicationInfo? = route.applicationInfo
            if (applicationInfo != null) {
                viewModel.handleAction(LoadAppInfo(applicationInfo))
            } else {
                viewModel.handleAction(LoadAcquire(route.processType, route.processId))
            }
        } else {
            viewModel.handleAction(LoadAccount(route.processType, route.accessToken, route.bindSocialAccountResult))
        }
    }
}

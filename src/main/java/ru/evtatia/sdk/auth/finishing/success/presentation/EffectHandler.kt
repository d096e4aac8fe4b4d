package ru.evtatia.sdk.auth.finishing.success.presentation

import ru.evtatia.sdk.auth.api.account.model.UserAccount
import ru.evtatia.sdk.auth.finishing.success.Event
import ru.evtatia.sdk.auth.finishing.success.Finish
import ru.evtatia.sdk.auth.finishing.success.ShowAcquireFailure
import ru.evtatia.sdk.auth.finishing.success.ShowNextStep
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter

internal class EffectHandler(
    private val router: AuthRouter,
    private val route: AuthRoute.AuthFinishingSuccess,
    private val onResult: (String, UserAccount) -> Unit
) {

    /**
     * The when must cover every Event type. The step effect navigates away from this route, while
     * Finish passes the access token and the account to onResult.
     */
    suspend fun invoke(value: Event) = when (value) {
        is ShowNextStep -> router.navigate(value.process, route)
        is Finish -> onResult(value.accessToken, value.userAccount)
        is ShowAcquireFailure -> router.showFailure(value.error, route)
    }
}

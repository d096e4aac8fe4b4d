package ru.evtatia.sdk.auth.finishing.success.presentation

import ru.evtatia.sdk.auth.finishing.success.Event
import ru.evtatia.sdk.auth.finishing.success.Finish
import ru.evtatia.sdk.auth.finishing.success.ShowNextRegistrationStep
import ru.evtatia.sdk.auth.finishing.success.ShowNextStep
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter

internal class EffectHandler(
    private val router: AuthRouter,
    private val route: AuthRoute.AuthFinishingSuccess,
    private val onResult: (String, UserIdEntity) -> Unit
) {

    /**
     * The when must cover every Event type. Both step effects navigate away from this route, while
     * Finish passes the process and user id to onResult.
     */
    suspend fun invoke(value: Event) = when (value) {
        is ShowNextStep -> router.showNextStep(value.process, route)
        is ShowNextRegistrationStep -> router.showNextRegistrationStep(value.process, route)
        is Finish -> onResult(value.process, value.userIdEntity)
    }
}

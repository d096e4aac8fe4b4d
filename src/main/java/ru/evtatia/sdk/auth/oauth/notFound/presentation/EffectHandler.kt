/*
 * Turns each screen Effect into an action. A failure becomes an error notice sent into the shared
 * Notice channel. Process effects go to the AuthRouter, together with this screen's OauthNotFound
 * route.
 */
package ru.evtatia.sdk.auth.oauth.notFound.presentation

import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.oauth.notFound.Effect
import ru.evtatia.sdk.auth.oauth.notFound.ShowFailure
import ru.evtatia.sdk.auth.oauth.notFound.ShowNextRegistrationStep
import ru.evtatia.sdk.auth.oauth.notFound.ShowNextStep
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.auth.utils.noticeError
import ru.evtatia.sdk.guiCompose.views.notice.Notice

internal class EffectHandler(
    private val channel: Channel<Notice>,
    private val errorMapper: ErrorMessageMapper,
    private val router: AuthRouter,
    private val route: AuthRoute.OauthNotFound
) {

    suspend fun handle(effect: Effect) {
        when (effect) {
            is ShowFailure -> {
                // The ErrorMessageMapper first turns the Failure into message text. noticeError
                // then posts that text to the channel for the screen to show.
                noticeError(
                    channel,
                    errorMapper.getFailureMessage(effect.failure)
                )
            }

            is ShowNextStep -> router.navigate(effect.process, route)
            is ShowNextRegistrationStep -> router.showRegistration(effect.process, route)
        }
    }
}

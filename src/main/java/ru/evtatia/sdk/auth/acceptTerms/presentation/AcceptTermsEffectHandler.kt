/*
 * Turns the view model's effects into actions the user sees. A failure becomes an error notice in
 * the shared channel, and a next step becomes navigation through the router, with the current
 * route passed along.
 */
package ru.evtatia.sdk.auth.acceptTerms.presentation

import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.acceptTerms.AcceptTermsEffect
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.login.model.LoginProcess
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.utils.noticeError
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.guiCompose.views.notice.Notice

internal class AcceptTermsEffectHandler(
    private val channel: Channel<Notice>,
    private val resourceMapper: ErrorMessageMapper,
    private val navigationActions: AuthRouter,
    private val terms: AuthRoute.AcceptTerms
) {
    suspend operator fun invoke(action: AcceptTermsEffect) {
        when (action) {
            is AcceptTermsEffect.ShowFailure -> {
                val errorMessage = resourceMapper.getFailureMessage(action.failure)
                noticeError(channel, errorMessage)
            }
            // A login has no accept-terms call of its own: once the terms are accepted, the login
            // goes on to its finishing.
            is AcceptTermsEffect.ShowNextStep -> if (terms.processType == ProcessType.LOGIN) {
                // The effect's own process is not used here; a login process is built from the
                // route's process id instead.
                navigationActions.showProcess(LoginProcess(terms.processId), terms)
            } else {
                navigationActions.navigate(action.process, terms)
            }
        }
    }
}

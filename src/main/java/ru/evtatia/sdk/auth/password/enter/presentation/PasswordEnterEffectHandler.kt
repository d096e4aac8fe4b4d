/*
 * Maps each PasswordEnter effect to a UI reaction: error notices go to the notice channel, step
 * changes go to the router, and the expire dialog effect sets the shared loading flag. Beyond the
 * injected loadingState, which it only ever sets to true, the handler keeps no state of its own.
 */
package ru.evtatia.sdk.auth.password.enter.presentation

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.password.enter.PasswordEnterEffect
import ru.evtatia.sdk.auth.password.enter.ShowFailure
import ru.evtatia.sdk.auth.password.enter.ShowNextStep
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.guiCompose.views.notice.Notice

/**
 * Handler for PasswordEnter side effects
 */
internal class PasswordEnterEffectHandler(
    private val noticeSink: Channel<Notice>,
    private val errorMessageMapper: ErrorMessageMapper,
    private val context: Context,
    private val config: Config,
    private val authRouter: AuthRouter,
    private val screen: AuthRoute.PasswordEnter,
    private val loadingState: MutableState<Boolean>
) {
    /**
     * Ordinary failures get their text from errorMessageMapper, while technical failures use the
     * fixed AuthStrings.notice string. ShowNextStep and ShowPasswordRecovery both navigate with
     * their process and the current screen. HideError and RefreshSource do nothing here.
     */
    suspend fun handle(event: PasswordEnterEffect) {
        when (event) {
            is ShowFailure ->
                noticeSink.send(Notice.error(errorMessageMapper.getFailureMessage(event.failure)))

            is PasswordEnterEffect.ShowExpireDialog -> loadingState.value = true

            is PasswordEnterEffect.ShowTechnicalFailure ->
                noticeSink.send(Notice.error(context.getString(AuthStrings.notice)))

            is ShowNextStep ->
                authRouter.navigate(event.process, screen)

            is PasswordEnterEffect.ShowPasswordRecovery ->
                authRouter.navigate(event.process, screen)

            is PasswordEnterEffect.HideError, is PasswordEnterEffect.RefreshSource -> Unit
        }
    }
}

package ru.evtatia.sdk.auth.password.enter.presentation

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.password.enter.ContactSupportEffect
import ru.evtatia.sdk.auth.password.enter.NavigateBackEffect
import ru.evtatia.sdk.auth.password.enter.PasswordEnterEffect
import ru.evtatia.sdk.auth.password.enter.ShowFailure
import ru.evtatia.sdk.auth.password.enter.ShowLoadingEffect
import ru.evtatia.sdk.auth.password.enter.ShowNextStep
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.utils.ActivityUtils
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
     * Runs one effect; send suspends while the notice channel cannot accept more.
     */
    suspend fun handle(event: PasswordEnterEffect) {
        when (event) {
            is ShowFailure ->
                noticeSink.send(Notice.create(errorMessageMapper.getFailureMessage(event.failure)))

            is ShowLoadingEffect -> loadingState.value = true
            
            is ContactSupportEffect ->
                ActivityUtils.sendEmail(context, config.supportEmail, noticeSink)
            
            is ShowNextStep ->
                authRouter.navigate(event.process, screen)
            
            is NavigateBackEffect ->
                authRouter.dismiss()
        }
    }
}

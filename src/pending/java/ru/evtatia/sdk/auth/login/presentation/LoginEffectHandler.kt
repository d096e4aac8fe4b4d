/*
 * Turns each login event into a side effect. A failure goes to handleFailure with the config,
 * retry callback, notice channel, error mapper, context and bottom sheet state. Progress turns the
 * progress state on, success routes to the next login process, and close closes the router.
 */
package ru.evtatia.sdk.auth.login.presentation

import android.content.Context

import androidx.compose.runtime.MutableState

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.api.login.model.LoginProcessConfirmEmail
import ru.evtatia.sdk.auth.api.login.model.LoginProcessConfirmPhone
import ru.evtatia.sdk.auth.login.LoginCloseEvent
import ru.evtatia.sdk.auth.login.LoginEvent
import ru.evtatia.sdk.auth.login.LoginFailureEvent
import ru.evtatia.sdk.auth.login.LoginProgressEvent
import ru.evtatia.sdk.auth.login.LoginSuccessEvent
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmationBottomSheetData

internal class LoginEffectHandler(
    private val notices: kotlinx.coroutines.channels.Channel<Any?>,
    private val router: AuthRouter,
    private val utils: ErrorMessageMapper,
    private val context: Context,
    private val enter: AuthRoute.LoginEnter,
    private val config: Config,
    private val resultData: ResultData,
    private val waitConfirmBottomSheetData: MutableState<WaitConfirmationBottomSheetData?>,
    private val progressState: MutableState<Boolean>,
    private val onRetry: () -> Unit
) {

    /**
     * Every case of LoginEvent handled here is matched by type, and progressState is only ever set
     * to true in this class.
     */
    suspend operator fun invoke(event: LoginEvent) {
        when (event) {
            is LoginFailureEvent -> handleFailure(config, onRetry, notices, utils, context, waitConfirmBottomSheetData, event.failure)
            is LoginProgressEvent -> progressState.value = true
            is LoginSuccessEvent -> onSuccess(event)
            is LoginCloseEvent -> router.close()
        }
    }

    /**
     * Picks the process to show next. A phone confirmation is passed on unchanged after its phone
     * is saved into resultData. An email confirmation is copied with its email replaced by
     * event.email. Any other process is passed on unchanged. The result is then shown with the
     * enter route.
     */
    private fun onSuccess(event: LoginSuccessEvent) {
        val nextProcess = if (event.process is LoginProcessConfirmPhone) {
            resultData.phone = (event.process as LoginProcessConfirmPhone).phone
            event.process
        } else if (event.process is LoginProcessConfirmEmail) {
            (event.process as LoginProcessConfirmEmail).copy(email = event.email)
        } else {
            event.process
        }

        router.showProcess(nextProcess, enter)
    }

}

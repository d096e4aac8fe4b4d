package ru.evtatia.sdk.auth.password.create.presentation

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.channels.SendChannel
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.api.model.ErrorPasswordRequirementsViolated
import ru.evtatia.sdk.auth.api.model.RegistrationProcessError
import ru.evtatia.sdk.auth.password.create.AuthCompleted
import ru.evtatia.sdk.auth.password.create.FailureReceived
import ru.evtatia.sdk.auth.password.create.Finished
import ru.evtatia.sdk.auth.password.create.PasswordCreateEvent
import ru.evtatia.sdk.auth.password.create.ProcessFailed
import ru.evtatia.sdk.auth.password.create.ProcessStarted
import ru.evtatia.sdk.auth.password.create.RegistrationCompleted
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.utils.AuthFailureDispatcher
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.guiCompose.views.notice.Notice

internal class PasswordCreateEffectHandler(
    private val notices: SendChannel<Notice>,
    private val errorMapper: ErrorMessageMapper,
    private val router: AuthRouter,
    private val progressState: MutableState<Boolean>,
    private val context: Context,
    private val resultData: ResultData,
    private val route: AuthRoute.PasswordCreate
) {
    /**
     * Maps each event to one side effect: the progress flag, a notice, result data, navigation or
     * finishing.
     */
    suspend fun handle(effect: PasswordCreateEvent) {
        // An expired process only turns progress on and shows no notice. A password-rules
        // violation shows the error's own title. Any other process error shows the generic default
        // message.
        when (effect) {
            is ProcessStarted -> progressState.value = true
            is ProcessFailed -> when (effect.error) {
                is RegistrationProcessError.ProcessExpired -> progressState.value = true
                is ErrorPasswordRequirementsViolated -> notices.send(Notice.create(effect.error.title))
                else -> notices.send(Notice.create(context.getString(AuthStrings.defaultErrorMessage)))
            }

            is AuthCompleted -> {
                // Email consent is stored before navigating, on both the auth and registration
                // paths.
                resultData.setMarketingNewsLetterByEmailAccepted(effect.isMarketingAccepted)
                router.navigateAuth(effect.process, route)
            }

            is RegistrationCompleted -> {
                resultData.setMarketingNewsLetterByEmailAccepted(effect.isMarketingAccepted)
                router.navigateRegistration(effect.process, route)
            }

            is FailureReceived -> AuthFailureDispatcher.dispatch(
                notices,
                errorMapper.getFailureMessage(effect.failure)
            )

            is Finished -> router.finish()
        }
    }
}

package ru.evtatia.sdk.auth.password.create.presentation

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.channels.SendChannel
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.api.model.ErrorPasswordRequirementsViolated
import ru.evtatia.sdk.auth.api.model.RegistrationProcessError
import ru.evtatia.sdk.auth.api.registrationV2.domain.RegistrationProcess
import ru.evtatia.sdk.auth.password.create.impl.PasswordCreateEffect
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.guiCompose.views.notice.Notice

internal class PasswordCreateEffectHandler(
    private val notices: SendChannel<Notice>,
    private val errorMapper: ErrorMessageMapper,
    private val router: AuthRouter,
    private val progressState: MutableState<Boolean>,
    private val context: Context,
    private val keyboard: SoftwareKeyboardController?,
    private val route: AuthRoute.PasswordCreate
) {
    /**
     * Maps each effect to one side effect: the expire dialog flag, a notice, navigation or the
     * keyboard.
     */
    suspend fun handle(effect: PasswordCreateEffect) {
        // An expired process only opens the expire dialog and shows no notice. A password-rules
        // violation shows the error's own title. Any other process error shows the generic default
        // message.
        when (effect) {
            is PasswordCreateEffect.ShowError -> when (effect.error) {
                is RegistrationProcessError.ProcessExpired -> progressState.value = true
                is ErrorPasswordRequirementsViolated -> notices.send(Notice.error(effect.error.title))
                else -> notices.send(Notice.error(context.getString(AuthStrings.notice)))
            }

            is PasswordCreateEffect.ShowFailure ->
                notices.send(Notice.error(errorMapper.getFailureMessage(effect.failure)))

            // A changed password ends in the profile, as every change does; a recovered
            // one asks to sign in again; a registration (or an enrollment) goes on with its next
            // stage.
            is PasswordCreateEffect.Continue -> when (val process = effect.process) {
                is RegistrationProcess -> router.showNextRegistrationStep(process, route, route.processType)
                else -> if (process.processType == ProcessType.CHANGE_PASSWORD) {
                    router.navigate(process, route)
                } else {
                    router.navigate(AuthRoute.PasswordFinish(process.processType), route)
                }
            }

            is PasswordCreateEffect.Trust -> router.close()

            is PasswordCreateEffect.Back -> router.back()

            is PasswordCreateEffect.HideInput -> keyboard?.hide()
        }
    }
}

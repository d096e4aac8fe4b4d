/*
 * Turns each phone-entry event into one side effect. It may update Compose state that the screen
 * observes, send a notice, record the phone in the shared ResultData, navigate through AuthRouter,
 * or launch the two-factor confirmation activity. handle is a suspend function, so it must be
 * called from a coroutine, and it returns after the chosen action.
 */
package ru.evtatia.sdk.auth.phone.enter.presentation

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.channels.Channel
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.api.model.FeatureFailure
import ru.evtatia.sdk.auth.api.model.RegistrationProcessError
import ru.evtatia.sdk.auth.api.registrationV2.domain.ProcessConfirmation
import ru.evtatia.sdk.auth.api.registrationV2.domain.ProcessConfirmationAlt
import ru.evtatia.sdk.auth.phone.enter.EnterBackEvent
import ru.evtatia.sdk.auth.phone.enter.EnterCloseEvent
import ru.evtatia.sdk.auth.phone.enter.EnterErrorEvent
import ru.evtatia.sdk.auth.phone.enter.EnterEvent
import ru.evtatia.sdk.auth.phone.enter.EnterFailedEvent
import ru.evtatia.sdk.auth.phone.enter.EnterRegisteredEvent
import ru.evtatia.sdk.auth.phone.enter.EnterTwoFaEvent
import ru.evtatia.sdk.auth.phone.enter.PhoneEntered
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.utils.handleFailure
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmationBottomSheetData
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.two_fa.EvtaTiaTwoFa

internal class PhoneEnterEventHandler(
    private val eventChannel: Channel<Notice>,
    private val resultHandler: ErrorMessageMapper,
    private val router: AuthRouter,
    private val onExit: () -> Unit,
    private val showProgress: MutableState<Boolean>,
    private val predefinedPhone: MutableState<String?>,
    private val showError: MutableState<Boolean>,
    private val waitConfirmState: MutableState<WaitConfirmationBottomSheetData?>,
    private val resultData: ResultData,
    private val route: AuthRoute.PhoneEnter,
    private val analyticsLogger: RegistrationAnalyticsLogger,
    private val twoFaLauncher: ActivityResultLauncher<Intent>,
    private val context: Context,
    private val config: Config,
) {
    suspend fun handle(event: EnterEvent) {
        when (event) {
            is PhoneEntered -> {
                // Turns on the progress indicator and stores the entered number in predefinedPhone
                // state.
                showProgress.value = true
                predefinedPhone.value = event.phone
            }
            is EnterErrorEvent -> showError.value = true
            is EnterFailedEvent -> {
                val failure = event.failure
                // An expired registration process only raises the error flag. Every other failure
                // goes to handleFailure with the notice channel, the message mapper and a callback
                // that opens the wait-confirmation sheet at the given time.
                if (failure is FeatureFailure && failure.error is RegistrationProcessError.ProcessExpired) {
                    showError.value = true
                } else {
                    handleFailure(eventChannel, failure, resultHandler) { time -> waitConfirmState.toWaitConfirmState(time) }
                }
            }

            is EnterRegisteredEvent -> {
                // Saves the number in the shared resultData before routing to the registered
                // screen.
                resultData.phone = event.phone
                router.openRegistered(event.hostInfo, route, route.processType)
            }
            is EnterTwoFaEvent -> {
                resultData.phone = event.phone
                val process = event.process
                // ProcessConfirmation and ProcessConfirmationAlt take identical steps: the
                // analytics logger is handed to the two-factor module, a config for it is built,
                // and the returned intent is launched. Any other process type is opened through
                // the router instead.
                if (process is ProcessConfirmation) {
                    val processId = process.processId
                    EvtaTiaTwoFa.initTwoFaAnalyticsLogger(analyticsLogger)
                    // A blank access token becomes null, so the two-factor config gets either a
                    // non-empty token or none. Here config still means the field, because the
                    // local of the same name is declared only on the next line and shadows it
                    // afterwards (hence this.config).
                    val accessToken = config.run { accessToken?.takeUnless { it.isEmpty() } }
                    val config = ru.evtatia.sdk.two_fa.Config(
                        processId,
                        this.config.apiHost,
                        accessToken,
                        this.config.confirmationHelpActionVisible,
                        this.config.style,
                    )

                    // The result of the launched activity comes back through the callback the
                    // launcher was registered with, not through this method.
                    EvtaTiaTwoFa.confirm(context, config).also(twoFaLauncher::launch)
                } else if (process is ProcessConfirmationAlt) {
                    val processId = process.processId
                    EvtaTiaTwoFa.initTwoFaAnalyticsLogger(analyticsLogger)
                    val accessToken = config.run { accessToken?.takeUnless { it.isEmpty() } }
                    val config = ru.evtatia.sdk.two_fa.Config(
                        processId,
                        this.config.apiHost,
                        accessToken,
                        this.config.confirmationHelpActionVisible,
                        this.config.style,
                    )

                    EvtaTiaTwoFa.confirm(context, config).also(twoFaLauncher::launch)
                } else {
                    router.openProcess(process, route, route.processType)
                }
            }

            is EnterBackEvent -> router.back()
            is EnterCloseEvent -> onExit()
        }
    }

    /**
     * Shows the wait-confirmation bottom sheet by putting new data carrying the given time into
     * the state.
     */
    private fun MutableState<WaitConfirmationBottomSheetData?>.toWaitConfirmState(time: OffsetDateTime) {
        value = WaitConfirmationBottomSheetData(time)
    }
}

package ru.evtatia.sdk.auth.email.enter.presentation

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.channels.Channel
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.api.model.FeatureFailure
import ru.evtatia.sdk.auth.api.model.RegistrationProcessError
import ru.evtatia.sdk.auth.api.registrationV2.domain.ProcessConfirmation
import ru.evtatia.sdk.auth.api.registrationV2.domain.ProcessConfirmationAlt
import ru.evtatia.sdk.auth.email.enter.EmailEnterBack
import ru.evtatia.sdk.auth.email.enter.EmailEnterCompleted
import ru.evtatia.sdk.auth.email.enter.EmailEnterEvent
import ru.evtatia.sdk.auth.email.enter.EmailEnterFailed
import ru.evtatia.sdk.auth.email.enter.EmailEnterNavigate
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.utils.AuthFailureDispatcher
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmationBottomSheetData
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.two_fa.EvtaTiaTwoFa

/**
 * Turns each email-enter event into navigation, a two-factor confirmation launch or an error
 * display.
 */
@Suppress("FunctionNaming")
class EmailEnterEffectHandler(
    private val channel: Channel<Notice>,
    private val errorHandler: ErrorMessageMapper,
    private val router: AuthRouter,
    private val enterRoute: AuthRoute.EmailEnter,
    private val processExpired: MutableState<Boolean>,
    private val contentState: MutableState<Any>,
    private val analyticsLogger: TwoFaAnalyticsLogger,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val context: Context,
    private val config: Config,
) {
    suspend operator fun invoke(effect: EmailEnterEvent) {
        when (effect) {
            is EmailEnterBack -> router.close()
            is EmailEnterNavigate -> router.navigate(effect.action, enterRoute)
            // Confirmation steps are handed over to the two-factor SDK
            is EmailEnterCompleted -> when (effect.processType) {
                is ProcessConfirmation -> {
                    // The logger is registered before launching, so analytics from the two-factor
                    // flow go to this screen's store.
                    EvtaTiaTwoFa.initTwoFaAnalyticsLogger(analyticsLogger)
                    // An empty or null access token is passed as null, never as a blank string;
                    // the launched activity's result comes back through the launcher.
                    launcher.launch(
                        EvtaTiaTwoFa.confirm(
                            context, ru.evtatia.sdk.two_fa.Config(
                                effect.processType.processId,
                                config.apiHost,
                                config.accessToken.takeUnless { it.isNullOrEmpty() },
                                config.confirmationHelpActionVisible,
                                config.style,
                            )
                        )
                    )
                }
                is ProcessConfirmationAlt -> {
                    // Handled exactly like ProcessConfirmation, with the same config built from
                    // the same fields.
                    EvtaTiaTwoFa.initTwoFaAnalyticsLogger(analyticsLogger)
                    launcher.launch(
                        EvtaTiaTwoFa.confirm(
                            context, ru.evtatia.sdk.two_fa.Config(
                                effect.processType.processId,
                                config.apiHost,
                                config.accessToken.takeUnless { it.isNullOrEmpty() },
                                config.confirmationHelpActionVisible,
                                config.style,
                            )
                        )
                    )
                }
                else -> router.openProcessStep(effect.processType, enterRoute)
            }
            is EmailEnterFailed -> {
                val error = effect.error
                // An expired registration process sets the processExpired flag and shows no
                // notice.
                if (error is FeatureFailure && error.error is RegistrationProcessError.ProcessExpired) {
                    processExpired.value = true
                } else {
                    // Other failures go to the shared dispatcher, which posts notices to the
                    // channel; when it passes a resend time, the content state switches to the
                    // wait-confirmation sheet.
                    AuthFailureDispatcher.dispatch(
                        channel,
                        effect.error,
                        errorHandler
                    ) { time ->
                        toWaitConfirm(
                            contentState,
                            time,
                        )
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Replaces whatever the content state holds; the state is typed Any so it can carry this
         * sheet data too.
         */
        private fun toWaitConfirm(
            state: MutableState<Any>,
            timeReSend: OffsetDateTime
        ) {
            state.value = WaitConfirmationBottomSheetData(
                timeReSend
            )
        }
    }
}

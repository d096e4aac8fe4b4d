/*
 * Carries out each effect of the email-entry screen outside the store: closing the flow, launching
 * two-factor confirmation, routing to the next process stage, or reporting a fatal error. A
 * confirmation launch goes through the activity-result launcher, so its outcome arrives at that
 * launcher's callback, not back here. Fatal errors are surfaced through the two Compose states,
 * processExpired and contentState, and through the notice channel, all of which the screen reads.
 * The context, the launcher and the SDK Config are used only for confirmation launches.
 */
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
import ru.evtatia.sdk.auth.email.enter.EmailEnterEffect
import ru.evtatia.sdk.auth.email.enter.EmailEntered
import ru.evtatia.sdk.auth.email.enter.FatalError
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.utils.handleFailure
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmationBottomSheetData
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.two_fa.EvtaTiaTwoFa

@Suppress("FunctionNaming")
internal class EmailEnterEffectHandler(
    private val channel: Channel<Notice>,
    private val errorHandler: ErrorMessageMapper,
    private val router: AuthRouter,
    private val enterRoute: AuthRoute.EmailEnter,
    private val processExpired: MutableState<Boolean>,
    private val contentState: MutableState<WaitConfirmationBottomSheetData?>,
    private val analyticsLogger: TwoFaAnalyticsLogger,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val context: Context,
    private val config: Config,
) {
    /**
     * Back closes the whole auth flow with router.close, unlike BackFunction, which only steps
     * back one screen; the other two effects branch on the process or error they carry.
     */
    suspend operator fun invoke(effect: EmailEnterEffect) {
        when (effect) {
            is EmailEnterBack -> router.close()
            // Confirmation steps are handed over to the two-factor SDK
            is EmailEntered -> when (val process = effect.process) {
                is ProcessConfirmation -> {
                    // The logger is installed on the two-factor SDK right before each launch, so
                    // events from the confirmation screen reach this store through
                    // TwoFaAnalyticsLogger.
                    EvtaTiaTwoFa.initTwoFaAnalyticsLogger(analyticsLogger)
                    // The two-factor Config is built from the process id plus the shared Config; a
                    // null or empty access token is passed on as null.
                    launcher.launch(
                        EvtaTiaTwoFa.confirm(
                            context, ru.evtatia.sdk.two_fa.Config(
                                process.processId,
                                config.apiHost,
                                config.accessToken.takeUnless { it.isNullOrEmpty() },
                                config.confirmationHelpActionVisible,
                                config.style,
                            )
                        )
                    )
                }
                is ProcessConfirmationAlt -> {
                    // ProcessConfirmationAlt gets the identical logger setup and launch, so a
                    // change to one branch must be copied to the other.
                    EvtaTiaTwoFa.initTwoFaAnalyticsLogger(analyticsLogger)
                    launcher.launch(
                        EvtaTiaTwoFa.confirm(
                            context, ru.evtatia.sdk.two_fa.Config(
                                process.processId,
                                config.apiHost,
                                config.accessToken.takeUnless { it.isNullOrEmpty() },
                                config.confirmationHelpActionVisible,
                                config.style,
                            )
                        )
                    )
                }
                // A registration's (or an enrollment's) stage keeps the route's type.
                else -> router.openProcess(process, enterRoute, enterRoute.processType)
            }
            is FatalError -> {
                val error = effect.error
                // Only a FeatureFailure whose inner error is ProcessExpired sets the flag; any
                // other FeatureFailure or throwable takes the else branch.
                if (error is FeatureFailure && error.error is RegistrationProcessError.ProcessExpired) {
                    // This handler only ever sets the flag to true; nothing here resets it.
                    processExpired.value = true
                } else {
                    // Other failures go to the shared failure handler, which posts notices to the
                    // channel; when it passes a resend time, the content state switches to the
                    // wait-confirmation sheet.
                    handleFailure(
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
         * Replaces whatever the content state holds.
         */
        private fun toWaitConfirm(
            state: MutableState<WaitConfirmationBottomSheetData?>,
            timeReSend: OffsetDateTime
        ) {
            // A new sheet data object holding just the resend time is stored, so the screen
            // switches to the wait-confirmation sheet for that time.
            state.value = WaitConfirmationBottomSheetData(
                timeReSend
            )
        }
    }
}

/*
 * Drives the phone confirmation screen as a reducer that turns the current ConfirmState and an
 * incoming ConfirmAction into the next state plus the work that yields the next action. Content
 * covers entering and checking the code. Progress waits for the interactor's confirm or resend
 * result, and each result returns the screen to Content. Before any reduction, a matching
 * analytics event is logged if an analytics holder was supplied. A typed code goes through
 * validate, which also reads the interactor's server time to check expiry, and the result is fed
 * back in as a new action.
 */
package ru.evtatia.sdk.auth.phone.confirm.impl

import ru.evtatia.sdk.auth.analytics.LoginEnterSmsCode
import ru.evtatia.sdk.auth.analytics.LoginSuccessSentSmsCode
import ru.evtatia.sdk.auth.analytics.RecoveryPasswordEnterSmsCode
import ru.evtatia.sdk.auth.analytics.RecoveryPasswordSuccessSentSmsCode
import ru.evtatia.sdk.auth.analytics.RegistrationEnterSmsCode
import ru.evtatia.sdk.auth.analytics.RegistrationSuccessSentSmsCode
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.enrollment.model.EnrollmentProcess
import ru.evtatia.sdk.auth.api.login.model.LoginProcess
import ru.evtatia.sdk.auth.api.passwordRecovery.model.PasswordRecoveryProcess
import ru.evtatia.sdk.auth.phone.confirm.CloseEffect
import ru.evtatia.sdk.auth.phone.confirm.CodeChanged
import ru.evtatia.sdk.auth.phone.confirm.CodeInvalid
import ru.evtatia.sdk.auth.phone.confirm.CodeValid
import ru.evtatia.sdk.auth.phone.confirm.ConfirmAction
import ru.evtatia.sdk.auth.phone.confirm.ConfirmEffect
import ru.evtatia.sdk.auth.phone.confirm.ConfirmFinishEffect
import ru.evtatia.sdk.auth.phone.confirm.ConfirmPhoneFail
import ru.evtatia.sdk.auth.phone.confirm.ConfirmPhoneSuccess
import ru.evtatia.sdk.auth.phone.confirm.ConfirmStartEffect
import ru.evtatia.sdk.auth.phone.confirm.ConfirmState
import ru.evtatia.sdk.auth.phone.confirm.Content
import ru.evtatia.sdk.auth.phone.confirm.Finish
import ru.evtatia.sdk.auth.phone.confirm.PhoneConfirmNone
import ru.evtatia.sdk.auth.phone.confirm.Progress
import ru.evtatia.sdk.auth.phone.confirm.Retry
import ru.evtatia.sdk.auth.phone.confirm.SendAnalyticsForScreen
import ru.evtatia.sdk.auth.phone.confirm.ShowError
import ru.evtatia.sdk.auth.phone.confirm.ShowFailure
import ru.evtatia.sdk.auth.phone.confirm.ShowNextStep
import ru.evtatia.sdk.auth.phone.confirm.TechnicalError
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output

/**
 * showState renders a state and suspends until the screen returns the next action. source supplies
 * an action without rendering, and showEffect only emits one-off effects.
 */
internal class PhoneConfirmReducer(
    private val showState: suspend (ConfirmState) -> ConfirmAction,
    private val showEffect: suspend (ConfirmEffect) -> Unit,
    private val source: suspend () -> ConfirmAction,
    private val interactor: PhoneConfirmInteractor,
    private val analyticsComponent: ConfirmAnalyticsHolder?
) : (ConfirmState, ConfirmAction) -> Out<ConfirmState, ConfirmAction> {

    /**
     * Analytics is logged first and does not change the reduction. With a null holder no event is
     * sent.
     */
    override fun invoke(state: ConfirmState, action: ConfirmAction): Out<ConfirmState, ConfirmAction> {
        // Analytics events are reported before the state is reduced
        analyticsComponent?.let { analytics ->
            when (state) {
                is Content -> {
                    if (action is SendAnalyticsForScreen) {
                        // ENROLLMENT and REGISTRATION share the registration event, and any other
                        // process type logs nothing.
                        when (action.processType) {
                            ProcessType.LOGIN -> analytics.analyticsLogger.onNewEvent(LoginEnterSmsCode)
                            ProcessType.ENROLLMENT, ProcessType.REGISTRATION ->
                                analytics.analyticsLogger.onNewEvent(RegistrationEnterSmsCode)
                            ProcessType.PASSWORD_RECOVERY ->
                                analytics.analyticsLogger.onNewEvent(RecoveryPasswordEnterSmsCode)
                            else -> Unit
                        }
                    }
                }
                is Progress -> {
                    // Only a successful confirmation is reported from Progress. Fail and
                    // TechnicalError results send no event.
                    if (action is ConfirmPhoneSuccess) {
                        when (action.process) {
                            is LoginProcess -> analytics.analyticsLogger.onNewEvent(LoginSuccessSentSmsCode)
                            is EnrollmentProcess ->
                                analytics.analyticsLogger.onNewEvent(RegistrationSuccessSentSmsCode)
                            is PasswordRecoveryProcess ->
                                analytics.analyticsLogger.onNewEvent(RecoveryPasswordSuccessSentSmsCode)
                            else -> Unit
                        }
                    }
                }
            }
        }
        // This when has no else, so Content and Progress must be the only ConfirmState subtypes.
        return when (state) {
            is Content -> reduceConfirmState(state, action)
            is Progress -> reduceSentState(state, action)
        }
    }

    private fun reduceConfirmState(state: Content, action: ConfirmAction): Out<ConfirmState, ConfirmAction> {
        return when (action) {
            is CodeChanged -> Out(state) {
                // The state stays as it is, and validate's verdict comes back as the next action.
                input { validate(action) }
            }
            is CodeValid -> Out(Progress(action.value, state.isEnabledRetryAction)) {
                // The code and retry flag are carried into Progress so that every result can
                // restore them into Content.
                input { showState(this.state) }
                // The next action while in Progress comes from the interactor result or the screen.
                input { interactor.confirmPhone(action.value, action.processId) }
            }
            is PhoneConfirmNone -> Out(state) {
                // Reached when validate finds a full-length code whose process has expired. The
                // code is not sent, and the start effect is emitted instead.
                output { showEffect(ConfirmStartEffect) }
                input(source)
            }
            is CodeInvalid -> Out(
                Content(
                    confirmCode = action.value,
                    isEnabledRetryAction = state.isEnabledRetryAction,
                    error = if (action.value.isNotEmpty()) null else state.error
                )
            ) {
                // The Content built above clears the old error once the code is non-empty and
                // keeps it for an empty code. For example, after a failure empties the field,
                // typing "1" hides the error.
                input { showState(this.state) }
            }
            is ShowError -> Out(state) {
                // No state change, only the finish effect, then the next action is read from
                // source.
                output { showEffect(ConfirmFinishEffect) }
                input(source)
            }
            is Retry -> Out(Progress(state.confirmCode, state.isEnabledRetryAction)) {
                input { showState(this.state) }
                // Resending reuses Progress, so the resend result is handled by reduceSentState
                // just like a confirm result.
                input { interactor.resendConfirmationCode(action.processId) }
            }
            is Finish -> Out(state) {
                // Closing is an effect only, and the state stays as Content.
                output { showEffect(CloseEffect) }
                input(source)
            }
            else -> Out.skip(state, source)
        }
    }

    /**
     * A code shorter than the secret is still being typed; a complete one is confirmed only while
     * the process has time left.
     */
    private fun validate(action: CodeChanged): ConfirmAction =
        if (action.value.length < action.secretLength) {
            // With secretLength 4, the value "12" is still incomplete. Longer values fall through
            // to the expiry check.
            CodeInvalid(action.value)
        } else if (action.expireAt.isAfter(interactor.serverTimeRepository.getCurrentDateTime())) {
            // With "1234" and an expireAt later than the current server time, the code is
            // confirmed.
            CodeValid(action.value, action.processId, action.processType)
        } else {
            PhoneConfirmNone
        }

    /**
     * Handles the interactor's result. Any other action is passed to Out.skip with the Progress
     * state and source.
     */
    private fun reduceSentState(state: Progress, action: ConfirmAction): Out<ConfirmState, ConfirmAction> {
        return when (action) {
            is ConfirmPhoneSuccess -> Out(
                Content(confirmCode = state.confirmCode, isEnabledRetryAction = state.isEnabledRetryAction)
            ) {
                // The next-step effect carrying the process is emitted, and then the restored
                // Content is rendered.
                output { showEffect(ShowNextStep(action.process)) }
                input { showState(this.state) }
            }
            is ConfirmPhoneFail -> Out(
                Content(confirmCode = "", isEnabledRetryAction = state.isEnabledRetryAction, error = action.error)
            ) {
                // The Content above empties the entered code and attaches the error, so the user
                // retypes from scratch.
                input { showState(this.state) }
            }
            is TechnicalError -> Out(
                Content(confirmCode = state.confirmCode, isEnabledRetryAction = state.isEnabledRetryAction)
            ) {
                // Unlike ConfirmPhoneFail, the code is kept and the failure goes out as an effect
                // instead of an inline error.
                output { showEffect(ShowFailure(action.failure)) }
                input { showState(this.state) }
            }
            else -> Out.skip(state, source)
        }
    }
}

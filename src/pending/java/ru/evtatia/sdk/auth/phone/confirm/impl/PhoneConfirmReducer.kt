package ru.evtatia.sdk.auth.phone.confirm.impl

import ru.evtatia.sdk.auth.analytics.LoginEnterSmsCode
import ru.evtatia.sdk.auth.analytics.LoginSuccessSentSmsCode
import ru.evtatia.sdk.auth.analytics.RecoveryPasswordEnterSmsCode
import ru.evtatia.sdk.auth.analytics.RecoveryPasswordSuccessSentSmsCode
import ru.evtatia.sdk.auth.analytics.RegistrationEnterSmsCode
import ru.evtatia.sdk.auth.analytics.RegistrationSuccessSentSmsCode
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.getProcessType
import ru.evtatia.sdk.auth.phone.confirm.CloseEffect
import ru.evtatia.sdk.auth.phone.confirm.CodeChanged
import ru.evtatia.sdk.auth.phone.confirm.CodeInvalid
import ru.evtatia.sdk.auth.phone.confirm.CodeValid
import ru.evtatia.sdk.auth.phone.confirm.ConfirmAction
import ru.evtatia.sdk.auth.phone.confirm.ConfirmEffect
import ru.evtatia.sdk.auth.phone.confirm.ConfirmPhoneFail
import ru.evtatia.sdk.auth.phone.confirm.ConfirmPhoneSuccess
import ru.evtatia.sdk.auth.phone.confirm.ConfirmState
import ru.evtatia.sdk.auth.phone.confirm.Content
import ru.evtatia.sdk.auth.phone.confirm.Finish
import ru.evtatia.sdk.auth.phone.confirm.Forgot
import ru.evtatia.sdk.auth.phone.confirm.ForgotPassword
import ru.evtatia.sdk.auth.phone.confirm.HideKeyboard
import ru.evtatia.sdk.auth.phone.confirm.PhoneConfirmNone
import ru.evtatia.sdk.auth.phone.confirm.Progress
import ru.evtatia.sdk.auth.phone.confirm.Retry
import ru.evtatia.sdk.auth.phone.confirm.SendAnalyticsForScreen
import ru.evtatia.sdk.auth.phone.confirm.ShowError
import ru.evtatia.sdk.auth.phone.confirm.ShowErrorDialog
import ru.evtatia.sdk.auth.phone.confirm.ShowFailure
import ru.evtatia.sdk.auth.phone.confirm.ShowNextStep
import ru.evtatia.sdk.auth.phone.confirm.TechnicalError
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output

/**
 * Reducer for the confirm-code screen. Content accepts user input, and Progress waits for an
 * interactor result. A null analyticsComponent only skips reporting.
 */
class PhoneConfirmReducer(
    private val showState: suspend (ConfirmState) -> ConfirmAction,
    private val showEffect: suspend (ConfirmEffect) -> Unit,
    private val source: suspend () -> ConfirmAction,
    private val interactor: PhoneConfirmInteractor,
    private val analyticsComponent: PhoneConfirmAnalyticsComponent?
) : (ConfirmState, ConfirmAction) -> Out<ConfirmState, ConfirmAction> {

    override fun invoke(state: ConfirmState, action: ConfirmAction): Out<ConfirmState, ConfirmAction> {
        // Analytics events are reported before the state is reduced
        analyticsComponent?.let { analytics ->
            when (state) {
                is Content -> {
                    // The enter-code event fires only for SendAnalyticsForScreen while in Content.
                    // Process types other than those listed report nothing.
                    if (action is SendAnalyticsForScreen) {
                        when (action.processType) {
                            ProcessType.LOGIN -> analytics.analyticsReporter.onNewEvent(LoginEnterSmsCode)
                            ProcessType.ENROLLMENT, ProcessType.REGISTRATION ->
                                analytics.analyticsReporter.onNewEvent(RegistrationEnterSmsCode)
                            ProcessType.PASSWORD_RECOVERY ->
                                analytics.analyticsReporter.onNewEvent(RecoveryPasswordEnterSmsCode)
                            else -> Unit
                        }
                    }
                }
                is Progress -> {
                    // The success event fires only when the confirmation result arrives while in
                    // Progress. Its type comes from the returned process, not the screen.
                    if (action is ConfirmPhoneSuccess) {
                        when (getProcessType(action.process)) {
                            ProcessType.LOGIN -> analytics.analyticsReporter.onNewEvent(LoginSuccessSentSmsCode)
                            ProcessType.ENROLLMENT, ProcessType.REGISTRATION ->
                                analytics.analyticsReporter.onNewEvent(RegistrationSuccessSentSmsCode)
                            ProcessType.PASSWORD_RECOVERY ->
                                analytics.analyticsReporter.onNewEvent(RecoveryPasswordSuccessSentSmsCode)
                            else -> Unit
                        }
                    }
                }
            }
        }
        // There is no else branch, so any new ConfirmState subtype must be handled here before
        // this compiles.
        return when (state) {
            is Content -> reduceConfirmState(state, action)
            is Progress -> reduceSentState(state, action)
        }
    }

    private fun reduceConfirmState(state: Content, action: ConfirmAction): Out<ConfirmState, ConfirmAction> {
        return when (action) {
            is CodeChanged -> Out(state) {
                output { interactor.handleCodeChanged(action) }
                output(source)
            }
            is CodeValid -> Out(Progress(action.code, state.isEnabledRetryAction)) {
                output { showState(this.state) }
                // There is no output(source), so the next action while in Progress comes from the
                // interactor result.
                output { interactor.checkPhoneNumberCode(action.code) }
            }
            is PhoneConfirmNone -> Out(state) {
                input { showEffect(HideKeyboard) }
                output(source)
            }
            is CodeInvalid -> Out(
                Content(
                    confirmCode = action.code,
                    isEnabledRetryAction = state.isEnabledRetryAction,
                    error = if (action.code.isNotEmpty()) null else state.error
                )
            ) {
                // The action returned by showState drives the next step.
                output { showState(this.state) }
            }
            is ShowError -> Out(state) {
                input { showEffect(ShowErrorDialog) }
                output(source)
            }
            is Retry -> Out(Progress(state.confirmCode, state.isEnabledRetryAction)) {
                output { showState(this.state) }
                output { interactor.changePhoneNumber(action.process) }
            }
            is Forgot -> Out(Progress(state.confirmCode, false)) {
                output { showState(this.state) }
                output { interactor.forgotPassword(action.process) }
            }
            is Finish -> Out(state) {
                input { showEffect(CloseEffect) }
                output(source)
            }
            else -> Out.skip(state, source)
        }
    }

    private fun reduceSentState(state: Progress, action: ConfirmAction): Out<ConfirmState, ConfirmAction> {
        return when (action) {
            is ConfirmPhoneSuccess -> Out(
                Content(confirmCode = state.confirmCode, isEnabledRetryAction = state.isEnabledRetryAction)
            ) {
                // The next step is shown before the Content state is redrawn.
                input { showEffect(ShowNextStep(action.process)) }
                output { showState(this.state) }
            }
            is ConfirmPhoneFail -> Out(
                Content(confirmCode = "", isEnabledRetryAction = state.isEnabledRetryAction, error = action.error)
            ) {
                output { showState(this.state) }
            }
            is TechnicalError -> Out(
                Content(confirmCode = state.confirmCode, isEnabledRetryAction = state.isEnabledRetryAction)
            ) {
                input { showEffect(ShowFailure(action.error)) }
                output { showState(this.state) }
            }
            is ForgotPassword -> Out(
                Content(confirmCode = state.confirmCode, isEnabledRetryAction = state.isEnabledRetryAction)
            ) {
                input { showEffect(ShowNextStep(action.process)) }
                output { showState(this.state) }
            }
            is Finish -> Out(state) {
                input { showEffect(CloseEffect) }
                output(source)
            }
            else -> Out.skip(state, source)
        }
    }
}

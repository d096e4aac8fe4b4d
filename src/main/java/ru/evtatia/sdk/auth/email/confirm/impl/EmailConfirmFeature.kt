package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.analytics.RecoveryPasswordConfirmEmail
import ru.evtatia.sdk.auth.analytics.RecoveryPasswordSuccessSentEmailCode
import ru.evtatia.sdk.auth.analytics.RegistrationConfirmEmail
import ru.evtatia.sdk.auth.analytics.RegistrationSuccessSentEmailCode
import ru.evtatia.sdk.auth.analytics.RegistrationTapOnAnotherEmail
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.enrollment.model.EnrollmentProcess
import ru.evtatia.sdk.auth.api.enrollment.model.EnrollmentProcessConfirmEmail
import ru.evtatia.sdk.auth.api.model.ErrorTooFrequentlyResend
import ru.evtatia.sdk.auth.api.model.toFailure
import ru.evtatia.sdk.auth.api.passwordRecovery.model.PasswordRecoveryProcess
import ru.evtatia.sdk.auth.api.passwordRecovery.model.PasswordRecoveryProcessConfirmEmail
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm.Action
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm.Effect
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm.State
import ru.evtatia.sdk.auth.email.confirm.EmailFailure
import ru.evtatia.sdk.auth.email.confirm.EmailInputState
import ru.evtatia.sdk.auth.email.confirm.EmailProcessError
import ru.evtatia.sdk.auth.email.confirm.EmailProcessSuccess
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output

/**
 * Business logic of the email confirmation screen.
 *
 * Implemented as a function type `(State, Action) -> Out<State, Action>`:
 * every state and action pair gives the next state together with its inputs and outputs.
 *
 * Analytics events are reported only when an analytics holder is given.
 */
internal class EmailConfirmFeature(
    private val showState: suspend (State) -> Action,
    private val showEffect: suspend (Effect) -> Unit,
    private val source: suspend () -> Action,
    private val interactor: ConfirmApi,
    private val analytics: ConfirmEmailAnalyticsHolder?
) : (State, Action) -> Out<State, Action> {

    override fun invoke(state: State, action: Action): Out<State, Action> {
        // Analytics are logged before reducing. Nothing is logged when the holder is null.
        analytics?.let { analyticsHolder ->
            when (action) {
                is EmailProcessSuccess -> {
                    val process = action.process
                    // A process still at the confirm-email step logs no "code sent" event. Only a
                    // process that has moved past that step counts, for enrollment and recovery.
                    if (process is EnrollmentProcess && process !is EnrollmentProcessConfirmEmail) {
                        analyticsHolder.analyticsLogger.onNewEvent(RegistrationSuccessSentEmailCode)
                    } else if (process is PasswordRecoveryProcess &&
                        process !is PasswordRecoveryProcessConfirmEmail
                    ) {
                        analyticsHolder.analyticsLogger.onNewEvent(RecoveryPasswordSuccessSentEmailCode)
                    }
                }
                is Action.SendAnalyticsForScreen -> {
                    // Enrollment and registration share one event. Any other process type logs
                    // nothing.
                    when (action.processType) {
                        ProcessType.ENROLLMENT, ProcessType.REGISTRATION ->
                            analyticsHolder.analyticsLogger.onNewEvent(RegistrationConfirmEmail)
                        ProcessType.PASSWORD_RECOVERY ->
                            analyticsHolder.analyticsLogger.onNewEvent(RecoveryPasswordConfirmEmail)
                        else -> {}
                    }
                }
                is Action.ToEmailEntered ->
                    analyticsHolder.analyticsLogger.onNewEvent(RegistrationTapOnAnotherEmail)
                else -> {}
            }
        }
        return when (state) {
            is State.Content -> reduceContent(state, action)
            is State.Progress -> reduceProgress(state, action)
        }
    }

    /**
     * The form: typing, the offers box, resend, forgot and the screen's one-off actions. Answers to
     * resend and forgot arrive here too, since they do not block the form.
     */
    private fun reduceContent(state: State.Content, action: Action): Out<State, Action> =
        when (action) {
            // A code of the expected length or longer can be confirmed: "1234" with length 4 can,
            // "123" cannot. Typing clears the last answer's error.
            is Action.CodeChanged -> Out(
                state.copy(code = action.code, isCodeValid = action.code.length >= action.codeLength, error = null)
            ) {
                input { showState(this.state) }
            }
            is Action.OffersChecked -> Out(state.copy(offersChecked = action.isChecked)) {
                input { showState(this.state) }
            }
            // An expired process is not asked to confirm: the expire dialog is shown instead.
            is Action.CheckExpiration -> if (state.isCodeValid) {
                Out(State.Progress(state)) {
                    input { showState(this.state) }
                    input {
                        if (action.expireAt.isAfter(interactor.serverTimeRepository.getCurrentDateTime())) {
                            interactor.confirm(state.code, action)
                        } else {
                            Action.Expired
                        }
                    }
                }
            } else {
                Out.skip(state, source)
            }
            is Action.Retry -> Out(state) {
                input { interactor.resend(action) }
                input(source)
            }
            is Action.Forgot -> Out(state) {
                input { interactor.confirmForgot(action) }
                input(source)
            }
            is EmailProcessSuccess -> Out(state) {
                output { showEffect(Effect.ResendSuccess) }
                input(source)
            }
            is EmailInputState -> Out(state) {
                output { showEffect(Effect.ShowNextStep(action.process)) }
                input(source)
            }
            // A refused resend or forgot is shown as a failure: a too-early resend opens the wait
            // sheet, the rest a notice.
            is EmailProcessError -> Out(state) {
                output { showEffect(Effect.ShowFailure(action.error.toFailure())) }
                input(source)
            }
            is EmailFailure -> Out(state) {
                output { showEffect(Effect.ShowFailure(action.failure)) }
                input(source)
            }
            is Action.ToEmailEntered -> effect(state, Effect.ShowEmailEnter)
            is Action.ShowHelp -> effect(state, Effect.ShowHelp)
            is Action.RestartProcess -> effect(state, Effect.RestartProcess)
            else -> Out.skip(state, source)
        }

    /**
     * A code is being confirmed: the server's answer ends the progress.
     */
    private fun reduceProgress(state: State.Progress, action: Action): Out<State, Action> =
        when (action) {
            is EmailProcessSuccess -> Out(state.content) {
                // The next-step effect is emitted before the form is shown again.
                output { showEffect(Effect.ShowNextStep(action.process)) }
                input { showState(this.state) }
            }
            // A wrong code is shown under the field; a too-early request opens the wait sheet.
            is EmailProcessError -> if (action.error is ErrorTooFrequentlyResend) {
                Out(state.content) {
                    output { showEffect(Effect.ShowFailure(action.error.toFailure())) }
                    input { showState(this.state) }
                }
            } else {
                Out(state.content.copy(error = action.error)) {
                    input { showState(this.state) }
                }
            }
            is EmailFailure -> Out(state.content) {
                output { showEffect(Effect.ShowFailure(action.failure)) }
                input { showState(this.state) }
            }
            is Action.Expired -> Out(state.content) {
                output { showEffect(Effect.ShowExpireDialog) }
                input { showState(this.state) }
            }
            else -> Out.skip(state, source)
        }

    private fun effect(state: State, effect: Effect): Out<State, Action> = Out(state) {
        output { showEffect(effect) }
        input(source)
    }
}

package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.analytics.RecoveryPasswordConfirmEmail
import ru.evtatia.sdk.auth.analytics.RecoveryPasswordSuccessSentEmailCode
import ru.evtatia.sdk.auth.analytics.RegistrationConfirmEmail
import ru.evtatia.sdk.auth.analytics.RegistrationSuccessSentEmailCode
import ru.evtatia.sdk.auth.analytics.RegistrationTapOnAnotherEmail
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.enrollment.model.EnrollmentProcess
import ru.evtatia.sdk.auth.api.enrollment.model.EnrollmentProcessConfirmEmail
import ru.evtatia.sdk.auth.api.passwordRecovery.model.PasswordRecoveryProcess
import ru.evtatia.sdk.auth.api.passwordRecovery.model.PasswordRecoveryProcessConfirmEmail
import ru.evtatia.sdk.auth.email.confirm.BackPressedAction
import ru.evtatia.sdk.auth.email.confirm.ChangeEmailAction
import ru.evtatia.sdk.auth.email.confirm.CloseAction
import ru.evtatia.sdk.auth.email.confirm.CodeEnteredAction
import ru.evtatia.sdk.auth.email.confirm.CodeInputState
import ru.evtatia.sdk.auth.email.confirm.CodeSentAction
import ru.evtatia.sdk.auth.email.confirm.CodeTooShortState
import ru.evtatia.sdk.auth.email.confirm.CodeVerifiedAction
import ru.evtatia.sdk.auth.email.confirm.ConfirmCodeState
import ru.evtatia.sdk.auth.email.confirm.EditEmailAction
import ru.evtatia.sdk.auth.email.confirm.EmailConfirmAction
import ru.evtatia.sdk.auth.email.confirm.EmailConfirmEffect
import ru.evtatia.sdk.auth.email.confirm.EmailConfirmState
import ru.evtatia.sdk.auth.email.confirm.EmailFailure
import ru.evtatia.sdk.auth.email.confirm.EmailProcessError
import ru.evtatia.sdk.auth.email.confirm.EmailProcessSuccess
import ru.evtatia.sdk.auth.email.confirm.ErrorState
import ru.evtatia.sdk.auth.email.confirm.OpenMailAction
import ru.evtatia.sdk.auth.email.confirm.PrepareForConfirmCodeState
import ru.evtatia.sdk.auth.email.confirm.ProcessTypeAction
import ru.evtatia.sdk.auth.email.confirm.SendingCodeState
import ru.evtatia.sdk.auth.email.confirm.TapOnAnotherEmailAction
import ru.evtatia.sdk.auth.email.confirm.TimerTickAction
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
    private val showState: suspend (EmailConfirmState) -> EmailConfirmAction,
    private val showEffect: suspend (EmailConfirmEffect) -> Unit,
    private val source: suspend () -> EmailConfirmAction,
    private val interactor: ConfirmApi,
    private val analytics: ConfirmEmailAnalyticsHolder?
) : (EmailConfirmState, EmailConfirmAction) -> Out<EmailConfirmState, EmailConfirmAction> {

    override fun invoke(
        state: EmailConfirmState,
        action: EmailConfirmAction
    ): Out<EmailConfirmState, EmailConfirmAction> {
        // Analytics are logged before reducing, so each event is chosen by the state the action
        // arrives in, not the state it leads to. Nothing is logged when the holder is null.
        analytics?.let { analyticsHolder ->
            when (state) {
                is SendingCodeState -> {}
                is CodeInputState -> {
                    when (action) {
                        is CodeSentAction -> {
                            val process = action.process
                            // A CodeSentAction whose process is still at the confirm-email step
                            // logs no "code sent" event. Only a process that has moved past that
                            // step counts as a successful send, for both enrollment and recovery.
                            if (process is EnrollmentProcess && process !is EnrollmentProcessConfirmEmail) {
                                analyticsHolder.analyticsLogger.onNewEvent(
                                    RegistrationSuccessSentEmailCode
                                )
                            } else if (process is PasswordRecoveryProcess &&
                                process !is PasswordRecoveryProcessConfirmEmail
                            ) {
                                analyticsHolder.analyticsLogger.onNewEvent(
                                    RecoveryPasswordSuccessSentEmailCode
                                )
                            }
                        }
                        else -> {
                        }
                    }
                }
                is ErrorState -> {
                    when (action) {
                        is ProcessTypeAction -> {
                            // Enrollment and registration share one event. Any other process type
                            // logs nothing.
                            when (action.processType) {
                                ProcessType.ENROLLMENT, ProcessType.REGISTRATION -> {
                                    analyticsHolder.analyticsLogger.onNewEvent(
                                        RegistrationConfirmEmail
                                    )
                                }
                                ProcessType.PASSWORD_RECOVERY -> {
                                    analyticsHolder.analyticsLogger.onNewEvent(
                                        RecoveryPasswordConfirmEmail
                                    )
                                }
                                else -> {}
                            }
                        }
                        else -> {}
                    }
                }
            }

            // This event is logged in every state, including SendingCodeState and CodeInputState,
            // although CodeInputState does not handle the action.
            when (action) {
                is TapOnAnotherEmailAction -> {
                    analyticsHolder.analyticsLogger.onNewEvent(RegistrationTapOnAnotherEmail)
                }
                else -> {}
            }
        }
        // No else branch is needed, because this `when` is an expression and must cover every
        // EmailConfirmState; a new state fails to compile until it gets a reducer here.
        return when (state) {
            is ErrorState -> reduceErrorState(state, action)
            is SendingCodeState -> reduceSendingState(state, action)
            is CodeInputState -> reduceCodeInputState(state, action)
        }
    }

    /**
     * The interactor call results are handled in CodeInputState and ErrorState. Calls that return
     * straight away as an action are also started from here.
     */
    private fun reduceSendingState(
        state: SendingCodeState,
        action: EmailConfirmAction
    ): Out<EmailConfirmState, EmailConfirmAction> =
        when (action) {
            is PrepareForConfirmCodeState -> Out(
                state
            ) {
                // The interactor result and the next action from source are both given as inputs.
                input { interactor.prepareForConfirmCode(action) }
                input(source)
            }
            is ChangeEmailAction -> Out(
                SendingCodeState(
                    action.code,
                    null,
                    state.isSubmitInOfflineMode,
                    state.timerSeconds
                )
            ) {
                // The code comes from the action, and the timer keeps the current state's value.
                input { showState(this.state) }
            }
            is CodeTooShortState -> Out(
                ErrorState(
                    action.code,
                    null,
                    state.isSubmitInOfflineMode,
                    action.timerSeconds
                )
            ) {
                // The timer is taken from the action, not from the current state.
                input { showState(this.state) }
            }
            is ConfirmCodeState -> Out(
                state
            ) {
                input { interactor.confirmCode(action) }
                input(source)
            }
            is OpenMailAction -> Out(
                CodeInputState(
                    code = state.code,
                    isSubmitInOfflineMode = state.isSubmitInOfflineMode,
                    timerSeconds = state.timerSeconds
                )
            ) {
                // `this.state` is the new CodeInputState, while the plain `state` below is the
                // captured SendingCodeState. Both hold the same code.
                input { showState(this.state) }
                input { interactor.openMail(state.code, action) }
            }
            is CloseAction -> Out(
                state
            ) {
                output { showEffect(EmailConfirmEffect.Close) }
                input(source)
            }
            is EditEmailAction -> Out(
                CodeInputState(
                    code = state.code,
                    isSubmitInOfflineMode = state.isSubmitInOfflineMode,
                    timerSeconds = state.timerSeconds
                )
            ) {
                input { showState(this.state) }
                input { interactor.editEmail(action) }
            }
            is CodeVerifiedAction -> Out(
                CodeInputState(
                    code = state.code,
                    isSubmitInOfflineMode = state.isSubmitInOfflineMode,
                    timerSeconds = state.timerSeconds
                )
            ) {
                input { showState(this.state) }
                input { interactor.verifyCode(action) }
            }
            is BackPressedAction -> Out(
                state
            ) {
                output { showEffect(EmailConfirmEffect.Back) }
                input(source)
            }
            is TimerTickAction -> Out(
                state
            ) {
                output { showEffect(EmailConfirmEffect.UpdateTimer) }
                input(source)
            }
            is CodeEnteredAction -> Out(
                state.copy(isSubmitInOfflineMode = action.isSubmitted)
            ) {
                input { showState(this.state) }
            }
            is TapOnAnotherEmailAction -> Out(
                state
            ) {
                output { showEffect(EmailConfirmEffect.ShowEnterEmail) }
                input(source)
            }
            else -> Out.skip(state, source)
        }

    /**
     * The screen waits here for an interactor result and turns it into SendingCodeState,
     * ErrorState or an effect.
     */
    private fun reduceCodeInputState(
        state: CodeInputState,
        action: EmailConfirmAction
    ): Out<EmailConfirmState, EmailConfirmAction> =
        when (action) {
            is CodeSentAction -> Out(
                SendingCodeState(
                    code = state.code,
                    isSubmitInOfflineMode = state.isSubmitInOfflineMode,
                    timerSeconds = state.timerSeconds
                )
            ) {
                // The next-step effect is emitted before the new state is shown.
                output { showEffect(EmailConfirmEffect.ShowNextStep(action.process)) }
                input { showState(this.state) }
            }
            is EmailProcessError -> Out(
                ErrorState(
                    state.code,
                    action.emailProcessError,
                    state.isSubmitInOfflineMode,
                    state.timerSeconds
                )
            ) {
                input { showState(this.state) }
            }
            is EmailFailure -> Out(
                state
            ) {
                output { showEffect(EmailConfirmEffect.ShowFailure(action.failure)) }
                // On failure the state is kept and the timer restarts from the seconds left. For
                // example, with timerSeconds = 42 it restarts at 42.
                input { interactor.startTimer(state.timerSeconds) }
                input(source)
            }
            is ChangeEmailAction -> Out(
                SendingCodeState(
                    code = state.code,
                    isSubmitInOfflineMode = state.isSubmitInOfflineMode,
                    timerSeconds = state.timerSeconds
                )
            ) {
                input { showState(this.state) }
            }
            is CodeTooShortState -> Out(
                ErrorState(
                    code = state.code,
                    isSubmitInOfflineMode = state.isSubmitInOfflineMode,
                    timerSeconds = state.timerSeconds
                )
            ) {
                input { showState(this.state) }
            }
            is EmailProcessSuccess -> Out(
                SendingCodeState(
                    code = state.code,
                    isSubmitInOfflineMode = state.isSubmitInOfflineMode
                )
            ) {
                output { showEffect(EmailConfirmEffect.ResendSuccess) }
                input { showState(this.state) }
            }
            is TimerTickAction -> Out(
                state
            ) {
                output { showEffect(EmailConfirmEffect.UpdateTimer) }
                input(source)
            }
            is CodeEnteredAction -> Out(
                state.copy(isSubmitInOfflineMode = action.isSubmitted)
            ) {
                input { showState(this.state) }
            }
            else -> Out.skip(state, source)
        }

    /**
     * Only these actions are handled in ErrorState. Others, such as OpenMailAction, CloseAction or
     * BackPressedAction, go to Out.skip with the same state and source.
     */
    private fun reduceErrorState(
        state: ErrorState,
        action: EmailConfirmAction
    ): Out<EmailConfirmState, EmailConfirmAction> =
        when (action) {
            is PrepareForConfirmCodeState -> Out(
                state
            ) {
                input { interactor.prepareForConfirmCode(action) }
                input(source)
            }
            is ChangeEmailAction -> Out(
                SendingCodeState(
                    action.code,
                    null,
                    state.isSubmitInOfflineMode,
                    action.timerSeconds
                )
            ) {
                input { showState(this.state) }
            }
            is CodeTooShortState -> Out(
                ErrorState(
                    action.code,
                    null,
                    state.isSubmitInOfflineMode,
                    state.timerSeconds
                )
            ) {
                input { showState(this.state) }
            }
            is EditEmailAction -> Out(
                CodeInputState(
                    code = state.code,
                    isSubmitInOfflineMode = state.isSubmitInOfflineMode,
                    timerSeconds = state.timerSeconds
                )
            ) {
                input { showState(this.state) }
                input { interactor.editEmail(action) }
            }
            is CodeVerifiedAction -> Out(
                CodeInputState(
                    code = state.code,
                    isSubmitInOfflineMode = state.isSubmitInOfflineMode,
                    timerSeconds = state.timerSeconds
                )
            ) {
                input { showState(this.state) }
                input { interactor.verifyCode(action) }
            }
            is TimerTickAction -> Out(
                state
            ) {
                output { showEffect(EmailConfirmEffect.UpdateTimer) }
                input(source)
            }
            is CodeEnteredAction -> Out(
                state.copy(isSubmitInOfflineMode = action.isSubmitted)
            ) {
                input { showState(this.state) }
            }
            is TapOnAnotherEmailAction -> Out(
                state
            ) {
                output { showEffect(EmailConfirmEffect.ShowEnterEmail) }
                input(source)
            }
            else -> Out.skip(state, source)
        }
}

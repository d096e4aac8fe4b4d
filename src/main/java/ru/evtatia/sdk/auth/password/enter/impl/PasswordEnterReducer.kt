/*
 * Drives the password-entry screen as a two-state machine. Idle takes edits and user taps, and
 * Processing waits for the interactor's answer. Each call to invoke first reports analytics, then
 * picks a reducer by state. It returns an Out holding the next state plus blocks that render
 * through showState, fire effects through showEffect, or take the next action from source or the
 * interactor. Submit and ForgotPasswordTap are the only moves into Processing, and each handled
 * result action moves back to Idle carrying the same password.
 */
package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.auth.analytics.LoginEnterPassword
import ru.evtatia.sdk.auth.analytics.LoginEnterPasswordSuccess
import ru.evtatia.sdk.auth.analytics.LoginTapOnLostPassword
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.processTypeOf
import ru.evtatia.sdk.auth.password.enter.CheckExpiration
import ru.evtatia.sdk.auth.password.enter.EnterPasswordSuccess
import ru.evtatia.sdk.auth.password.enter.ErrorDismiss
import ru.evtatia.sdk.auth.password.enter.ForgotPasswordTap
import ru.evtatia.sdk.auth.password.enter.PasswordChanged
import ru.evtatia.sdk.auth.password.enter.PasswordEnterAction
import ru.evtatia.sdk.auth.password.enter.PasswordEnterAttemptsLeftFailure
import ru.evtatia.sdk.auth.password.enter.PasswordEnterEffect
import ru.evtatia.sdk.auth.password.enter.PasswordEnterFailure
import ru.evtatia.sdk.auth.password.enter.PasswordEnterState
import ru.evtatia.sdk.auth.password.enter.PasswordRecoveryFailure
import ru.evtatia.sdk.auth.password.enter.PasswordRecoverySuccess
import ru.evtatia.sdk.auth.password.enter.PasswordRecoveryTechnicalFailure
import ru.evtatia.sdk.auth.password.enter.ProcessExpired
import ru.evtatia.sdk.auth.password.enter.ShowFailure
import ru.evtatia.sdk.auth.password.enter.ShowNextStep
import ru.evtatia.sdk.auth.password.enter.SendAnalyticsForScreen
import ru.evtatia.sdk.auth.password.enter.SourceRefresh
import ru.evtatia.sdk.auth.password.enter.Submit
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output

/**
 * showState returns a PasswordEnterAction, so rendering also yields the next action. source
 * supplies the next action in branches that neither render nor call the interactor.
 */
internal class PasswordEnterReducer(
    internal val showState: suspend (PasswordEnterState) -> PasswordEnterAction,
    internal val showEffect: suspend (PasswordEnterEffect) -> Unit,
    private val source: suspend () -> PasswordEnterAction,
    private val interactor: PasswordEnterApi,
    private val analytics: TrackableEvent?
) : (PasswordEnterState, PasswordEnterAction) -> Out<PasswordEnterState, PasswordEnterAction> {

    /**
     * With a null analytics the whole reporting block is skipped and reduction runs the same way,
     * so events depend only on the incoming state and action, never on the state returned.
     */
    override fun invoke(
        state: PasswordEnterState,
        action: PasswordEnterAction
    ): Out<PasswordEnterState, PasswordEnterAction> {

        // Analytics are reported before the state is reduced
        analytics?.let { trackableEvent ->
            when (state) {
                is PasswordEnterState.Idle -> {
                    // SendAnalyticsForScreen is reported only for LOGIN and is otherwise ignored,
                    // since reduceIdleState sends it to the skip branch.
                    when (action) {
                        is SendAnalyticsForScreen -> if (action.processType == ProcessType.LOGIN) {
                            trackableEvent.reporter.onNewEvent(LoginEnterPassword)
                        }

                        is ForgotPasswordTap -> trackableEvent.reporter.onNewEvent(LoginTapOnLostPassword)

                        else -> Unit
                    }
                }

                is PasswordEnterState.Processing -> {
                    // Success is counted only in Processing, so an EnterPasswordSuccess arriving
                    // in Idle, which Idle skips, fires nothing, and a process whose derived type
                    // is not LOGIN fires nothing either.
                    if (action is EnterPasswordSuccess && action.process.processTypeOf() == ProcessType.LOGIN) {
                        trackableEvent.reporter.onNewEvent(LoginEnterPasswordSuccess)
                    }
                }
            }
        }

        // The when has no else branch over the two state classes, so a new state class needs its
        // own branch here.
        return when(state) {
            is PasswordEnterState.Idle -> reduceIdleState(state, action)
            is PasswordEnterState.Processing -> reduceProcessingState(state, action)
        }
    }

    /**
     * In Idle, unhandled actions, including the result actions that belong to Processing, keep the
     * state unchanged and wait on source.
     */
    private fun reduceIdleState(state: PasswordEnterState.Idle, action: PasswordEnterAction): Out<PasswordEnterState, PasswordEnterAction> {
        return when(action) {
            is PasswordChanged -> Out(state.copy(action.password, null)) {
                input {
                    showState(this.state)
                }
            }

            is CheckExpiration -> {
                // State is unchanged, and two inputs are registered: the usual source and the
                // interactor's expiration check for this action.
                Out(state) {
                    input(source)

                    input {
                        interactor.checkExpiration(action)
                    }
                }
            }

            is Submit -> {
                // Moves to Processing keeping the current password so it survives the round trip;
                // the busy state is rendered while the interactor submits, and the action it
                // returns is reduced against Processing.
                Out(PasswordEnterState.Processing(state.password)) {
                    input {
                        showState(this.state)
                    }

                    input {
                        interactor.enterPassword(action)
                    }
                }
            }

            is SourceRefresh -> {
                // SourceRefresh, ErrorDismiss and ProcessExpired share one shape: keep the state,
                // fire a one-shot effect, and go back to waiting on source.
                Out(state) {
                    output {
                        showEffect(PasswordEnterEffect.RefreshSource)
                    }

                    input(source)
                }
            }

            is ErrorDismiss -> {
                Out(state) {
                    output {
                        showEffect(PasswordEnterEffect.HideError)
                    }

                    input(source)
                }
            }

            is ProcessExpired -> Out(state) {
                output {
                    showEffect(PasswordEnterEffect.ShowExpireDialog)
                }

                input(source)
            }

            is ForgotPasswordTap  -> {
                // Same shape as Submit, but the interactor starts password recovery; the recovery
                // results are handled in reduceProcessingState.
                Out(PasswordEnterState.Processing(state.password)) {
                    input {
                        showState(this.state)
                    }

                    input {
                        interactor.restorePassword()
                    }
                }
            }

            else -> Out.skip(state, source)
        }
    }

    /**
     * Only the six result actions leave Processing; any other action, such as a second Submit or a
     * password edit, is skipped, so input is ignored until the interactor answers.
     */
    private fun reduceProcessingState(
        state: PasswordEnterState.Processing,
        action: PasswordEnterAction
    ): Out<PasswordEnterState, PasswordEnterAction> {
        return when{
            action is EnterPasswordSuccess -> {
                Out(
                    PasswordEnterState.Idle(state.password)
                ) {
                    // In each result branch that has an effect, the effect is declared before the
                    // render of the new Idle state.
                    output {
                        showEffect(ShowNextStep(action.process))
                    }

                    input {
                        showState(this.state)
                    }
                }
            }

            action is PasswordRecoverySuccess -> {
                Out(
                    PasswordEnterState.Idle(state.password)
                ) {
                    output {
                        showEffect(PasswordEnterEffect.ShowPasswordRecovery(action.process))
                    }

                    input {
                        showState(this.state)
                    }
                }
            }

            action is PasswordEnterFailure -> {
                Out(
                    PasswordEnterState.Idle(state.password)
                ) {
                    output {
                        showEffect(ShowFailure(action.failure))
                    }

                    input {
                        showState(this.state)
                    }
                }
            }

            // Unlike the other failures this one fires no effect; the failure is kept in Idle and
            // passed to showState, and it stays until a PasswordChanged clears it.
            action is PasswordEnterAttemptsLeftFailure -> {
                Out(
                    PasswordEnterState.Idle(state.password, action.failure)
                ) {
                    input {
                        showState(this.state)
                    }
                }
            }

            action is PasswordRecoveryFailure -> {
                Out(
                    PasswordEnterState.Idle(state.password)
                ) {
                    output {
                        showEffect(ShowFailure(action.failure))
                    }

                    input {
                        showState(this.state)
                    }
                }
            }

            // This failure carries no payload, so a fixed technical-failure effect is shown
            // instead of ShowFailure.
            action is PasswordRecoveryTechnicalFailure -> {
                Out(
                    PasswordEnterState.Idle(state.password)
                ) {
                    output {
                        showEffect(PasswordEnterEffect.ShowTechnicalFailure)
                    }

                    input {
                        showState(this.state)
                    }
                }
            }

            else -> Out.skip(state, source)
        }
    }
}

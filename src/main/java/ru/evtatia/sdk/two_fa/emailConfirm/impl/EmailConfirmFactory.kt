/*
 * Wires the email confirmation screen. An interactor turns repository results into actions, an
 * analytics sender forwards screen events, and a factory builds a RuntimeViewModel whose logic is
 * EmailConfirmLogic. The logic maps the current state and an action to the next state plus blocks
 * to run. Blocks passed to input yield the next Action from showState, source or the interactor,
 * while output blocks only run side effects. The model starts in Init, and a session is only
 * started on RestartSession.
 */
package ru.evtatia.sdk.two_fa.emailConfirm.impl

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output
import ru.evtatia.sdk.two_fa.Config
import ru.evtatia.sdk.two_fa.EntryPointActivity
import ru.evtatia.sdk.two_fa.analytics.AnalyticsEvent
import ru.evtatia.sdk.two_fa.analytics.AnalyticsLogger
import ru.evtatia.sdk.two_fa.domain.SessionType
import ru.evtatia.sdk.two_fa.emailConfirm.EmailConfirm
import ru.evtatia.sdk.two_fa.emailConfirm.EmailConfirm.Action
import ru.evtatia.sdk.two_fa.emailConfirm.EmailConfirm.State
import ru.evtatia.sdk.two_fa.exception.CodeExpiredFailure
import ru.evtatia.sdk.two_fa.exception.ConfirmationFailure
import ru.evtatia.sdk.two_fa.exception.Failure
import ru.evtatia.sdk.two_fa.repository.AuthRepository

/**
 * Starts and checks email sessions of the 2FA server.
 */
internal class EmailConfirmInteractorImpl(private val repository: AuthRepository) : EmailConfirmDeps {
    /**
     * Maps the repository's Result into SessionStarted or SessionFailed, so the logic only ever
     * sees actions. In confirmCode the ConfirmationFailure branch must come before
     * CodeExpiredFailure, because ConfirmationFailure is itself a CodeExpiredFailure and would
     * otherwise keep its attempt.
     */
    suspend fun startSession(processId: String): Action = repository.startAuthSession(processId, SessionType.EMAIL)
        .fold(onSuccess = { Action.SessionStarted(it) }, onFailure = { Action.SessionFailed(it as Failure) })

    /** A wrong code costs an attempt; an expired one does not. */
    suspend fun confirmCode(processId: String, code: String, attemptsLeft: Int): Action = repository.confirmCode(processId, code)
        .fold(
            onSuccess = { Action.ConfirmSuccess },
            onFailure = { cause ->
                when (cause) {
                    is ConfirmationFailure -> Action.ConfirmFail(cause, attemptsLeft - 1)
                    is CodeExpiredFailure -> Action.ConfirmFail(cause, attemptsLeft)
                    else -> Action.TechnicalFail(cause as Failure)
                }
            }
        )
}

/** Sends the screen's analytics event to the host's [logger]. */
class EmailConfirmAnalytics(private val logger: AnalyticsLogger) {
    /**
     * The event name is fixed and the process type is sent by enum name, so
     * ProcessType.REGISTRATION arrives as "REGISTRATION".
     */
    fun send(action: Action.SendAnalyticsForScreen) = logger.onNewEvent(AnalyticsEvent("emailConfirmScreen", action.processType.name))
}

/**
 * Makes the email confirmation's view model for the process of [config]: it waits in Init until
 * the screen asks to (re)start the session.
 */
internal class EmailConfirmFactory(
    private val config: Config,
    deps: EmailConfirmDeps,
    private val analytics: EmailConfirmAnalytics?,
    owner: EntryPointActivity
) : AbstractSavedStateViewModelFactory(owner, null) {
    /**
     * The constructor takes the EmailConfirmDeps interface but needs this concrete class, so deps
     * must be an EmailConfirmInteractorImpl or construction fails here.
     */
    private val interactor = deps as EmailConfirmInteractorImpl

    /**
     * The cast to T is unchecked, hence the suppression. The initial output only shows Init and
     * waits for the screen's answer.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        RuntimeViewModel<State, Action, EmailConfirm.Effect>(
            "EmailConfirm",
            initial = { Out(State.Init) { input { showState(state) } } },
            logic = { EmailConfirmLogic(config.processId, showState, showEffect, source, interactor, analytics) }
        ) as T
}

/**
 * Holds nothing that changes: processId and the callbacks are fixed, and everything that varies
 * lives in the State passed to invoke. showState renders a state and returns the screen's next
 * action, and source yields an action without showing a new state.
 */
internal class EmailConfirmLogic(
    private val processId: String,
    private val showState: suspend (State) -> Action,
    private val showEffect: suspend (EmailConfirm.Effect) -> Unit,
    private val source: suspend () -> Action,
    private val interactor: EmailConfirmInteractorImpl,
    private val analytics: EmailConfirmAnalytics?
) : (State, Action) -> Out<State, Action> {

    /**
     * Branches are tried in order, so RestartSession and SendAnalyticsForScreen are handled in
     * every state before the state-specific pairs. Any pair not listed keeps the state and goes
     * through Out.skip with source.
     */
    override fun invoke(state: State, action: Action): Out<State, Action> = when {
        // A restart always resets to Init, shows it and calls startSession. Its SessionStarted or
        // SessionFailed is then matched by the Init branches below.
        action is Action.RestartSession -> Out(State.Init) {
            input { showState(this.state) }
            input { interactor.startSession(processId) }
        }
        // The state is left unchanged, the event is sent only when analytics was given, and the
        // logic then waits on source.
        action is Action.SendAnalyticsForScreen -> Out(state) {
            output { analytics?.send(action) }
            input(source)
        }
        // The code starts empty, with confirm and progress both off.
        state is State.Init && action is Action.SessionStarted -> show(State.Content("", action.session, false, false))
        state is State.Init && action is Action.SessionFailed -> show(State.InitialError(action.failure))
        // Confirm turns on only at an exact length match: with codeLength 6, "12345" leaves it off
        // and "123456" turns it on.
        state is State.Content && action is Action.CodeChanged ->
            show(state.copy(confirmCode = action.code, enabledConfirmAction = action.code.length == state.session.codeLength))
        // Typing after an error drops the failure and returns to Content with progress off.
        state is State.Error && action is Action.CodeChanged ->
            show(State.Content(action.code, state.session, action.code.length == state.session.codeLength, false))
        // While the code is incomplete, ConfirmCode falls through to skip. Otherwise the screen
        // shows Confirm with progress on, and the code is checked with the session's current
        // attemptsLeft.
        state is State.Content && action is Action.ConfirmCode && state.enabledConfirmAction ->
            Out(State.Confirm(state.confirmCode, state.session, true)) {
                input { showState(this.state) }
                input { interactor.confirmCode(processId, state.confirmCode, state.session.attemptsLeft) }
            }
        // The state stays Confirm, the success effect is emitted, and the logic only waits on
        // source.
        state is State.Confirm && action is Action.ConfirmSuccess -> Out(state) {
            output { showEffect(EmailConfirm.Effect.FinishWithSuccess) }
            input(source)
        }
        // The interactor's count replaces the session's: with 3 left, a wrong code shows 2, while
        // an expired one still shows 3.
        state is State.Confirm && action is Action.ConfirmFail ->
            show(State.Error(state.confirmCode, state.session.copy(attemptsLeft = action.attemptsLeft), false, action.failure))
        // Returns to Content with confirm enabled, since the code was already complete, so the
        // user can retry. The failure is reported as an effect rather than kept in the state.
        state is State.Confirm && action is Action.TechnicalFail -> Out(State.Content(state.confirmCode, state.session, true, false)) {
            output { showEffect(EmailConfirm.Effect.ShowFailure(action.failure)) }
            input { showState(this.state) }
        }
        (state is State.Content || state is State.Error) && action is Action.ShowHelp -> Out(state) {
            // Help is reachable only from Content and Error, and the state is kept.
            output { showEffect(EmailConfirm.Effect.NavigateToHelp) }
            input(source)
        }
        else -> Out.skip(state, source)
    }

    /**
     * Shows next and lets the screen's answer become the next action.
     */
    private fun show(next: State) = Out<State, Action>(next) { input { showState(this.state) } }
}

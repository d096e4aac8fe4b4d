/*
 * Drives the SMS confirmation screen as a state machine. invoke logs each state and action pair,
 * then routes by the current state to one reducer. That reducer returns an Out holding the next
 * state plus blocks that produce further actions (input) or fire one-off effects (output). Actions
 * come back from three places: showState after rendering, interactor calls that start a session or
 * check a code, and the source supplier. A typical path goes from Init to Content once a session
 * starts, then to Confirm on ConfirmCode, and from there to Error, back to Content, or to a
 * success effect.
 */
package ru.evtatia.sdk.two_fa.smsConfirm.impl

import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output
import ru.evtatia.sdk.two_fa.smsConfirm.SmsConfirm

/**
 * Reducer of the SMS confirmation screen: maps the current state and an incoming action
 * to the next state together with its inputs and side effects.
 */
internal class SmsConfirmFeature(
    private val showState: suspend (SmsConfirm.State) -> SmsConfirm.Action,
    private val showEffect: suspend (SmsConfirm.Effect) -> Unit,
    private val source: suspend () -> SmsConfirm.Action,
    private val interactor: SmsConfirmInteractor,
    private val analyticsLogger: SmsConfirm.AnalyticsLogger?
) : (SmsConfirm.State, SmsConfirm.Action) -> Out<SmsConfirm.State, SmsConfirm.Action> {

    override operator fun invoke(
        state: SmsConfirm.State,
        action: SmsConfirm.Action
    ): Out<SmsConfirm.State, SmsConfirm.Action> {
        // The logger sees the state as it was before this action is applied, and it is skipped
        // when null.
        analyticsLogger?.invoke(state, action)
        return when (state) {
            is SmsConfirm.State.Init -> reduceInit(state, action)
            is SmsConfirm.State.InitialError -> reduceInitialError(state, action)
            is SmsConfirm.State.Confirm -> reduceConfirm(state, action)
            is SmsConfirm.State.Content -> reduceContent(state, action)
            is SmsConfirm.State.Error -> reduceError(state, action)
        }
    }

    /**
     * Init only reacts to the result of starting a session; any other action leaves it unchanged
     * and keeps reading from source.
     */
    @Suppress("IMPLICIT_CAST_TO_ANY")
    private fun reduceInit(
        init: SmsConfirm.State.Init,
        action: SmsConfirm.Action
    ): Out<SmsConfirm.State, SmsConfirm.Action> = when(action) {
        is SmsConfirm.Action.SessionStartSuccess -> {
            // A freshly started session always begins with an empty code.
            val nextState = SmsConfirm.State.Content(
                processId = init.processId,
                session = action.session,
                code = ""
            )
            Out(nextState) {
                // showState is handed the state held by this Out, and the action it returns is fed
                // back as the next input.
                input { showState(this.state) }
            }
        }
        is SmsConfirm.Action.SessionStartFail -> {
            // Only the processId survives, which is all RestartSession needs to start a new
            // session later.
            val nextState = SmsConfirm.State.InitialError(
                processId = init.processId,
                cause = action.failure
            )
            Out(nextState) {
                input { showState(this.state) }
            }
        }
        else -> {
            Out.skip(init, source)
        }
    }

    @Suppress("IMPLICIT_CAST_TO_ANY")
    private fun reduceInitialError(
        e: SmsConfirm.State.InitialError,
        action: SmsConfirm.Action
    ): Out<SmsConfirm.State, SmsConfirm.Action> = when (action) {
        is SmsConfirm.Action.RestartSession -> {
            val nextState = SmsConfirm.State.Init(
                processId = e.processId
            )
            Out(nextState) {
                input { showState(this.state) }
                // startSession answers with SessionStartSuccess or SessionStartFail, which
                // reduceInit handles because the state is now Init.
                input { interactor.startSession(e.processId) }
            }
        }
        else -> Out.skip(e, source)
    }

    private fun reduceContent(
        content: SmsConfirm.State.Content,
        action: SmsConfirm.Action
    ): Out<SmsConfirm.State, SmsConfirm.Action> = when (action) {
        is SmsConfirm.Action.CodeChanged -> {
            // Typing does not change the state here. It is turned into an UpdateCode action, so
            // the code copy and re-render happen in the UpdateCode branch on the next step.
            val nextState = content
            Out(nextState) {
                input { SmsConfirm.Action.UpdateCode(action.code) }
                input(source)
            }
        }
        is SmsConfirm.Action.ConfirmCode -> {
            val nextState = SmsConfirm.State.Confirm(
                processId = content.processId,
                session = content.session,
                code = action.code
            )
            Out(nextState) {
                input { showState(this.state) }
                // The session's attemptsLeft is passed along so the interactor can report the
                // count left after a wrong code.
                input { interactor.confirmCode(content.processId, action.code, content.session.attemptsLeft) }
            }
        }
        is SmsConfirm.Action.RestartSession -> {
            val nextState = SmsConfirm.State.Init(
                processId = content.processId
            )
            Out(nextState) {
                input { showState(this.state) }
                input { interactor.startSession(content.processId) }
            }
        }
        is SmsConfirm.Action.UpdateCode -> {
            // Only the code field changes; session and processId are kept.
            val nextState = content.copy(code = action.code)
            Out(nextState) {
                input { showState(this.state) }
            }
        }
        is SmsConfirm.Action.ShowHelp -> {
            val nextState = content
            Out(nextState) {
                // Help is a one-off effect with no state change, so reading from source continues
                // afterwards.
                output { showEffect(SmsConfirm.Effect.ShowHelp) }
                input(source)
            }
        }
        else -> Out.skip(content, source)
    }

    /**
     * A when without a subject and with is checks lets each branch smart-cast action to reach its
     * fields.
     */
    private fun reduceConfirm(
        confirm: SmsConfirm.State.Confirm,
        action: SmsConfirm.Action
    ): Out<SmsConfirm.State, SmsConfirm.Action> = when {
        action is SmsConfirm.Action.ConfirmCode -> {
            val nextState = confirm
            Out(nextState) {
                // A repeated ConfirmCode while already confirming sends the check again, using the
                // code from the action rather than the one stored in Confirm.
                input { interactor.confirmCode(confirm.processId, action.code, confirm.session.attemptsLeft) }
                input(source)
            }
        }
        action is SmsConfirm.Action.ConfirmSuccess -> {
            // On success the state stays Confirm; the outcome is reported only through the
            // ConfirmSmsSuccess effect.
            val nextState = confirm
            Out(nextState) {
                output {
                    showEffect(SmsConfirm.Effect.ConfirmSmsSuccess)
                }
                input(source)
            }
        }
        action is SmsConfirm.Action.ConfirmFail -> {
            // attemptsLeft is taken from the interactor's answer: one less after a wrong code and
            // unchanged after an expired one, so 3 becomes 2 or stays 3.
            val nextState = SmsConfirm.State.Error(
                processId = confirm.processId,
                session = confirm.session.copy(attemptsLeft = action.attemptsLeft),
                errorMessage = "",
                failure = action.failure
            )
            Out(nextState) {
                input { showState(this.state) }
            }
        }
        action is SmsConfirm.Action.TechnicalFail -> {
            // A technical failure does not count as an attempt. The screen returns to Content with
            // the code cleared and the session unchanged, and the failure is shown as an effect.
            val nextState = SmsConfirm.State.Content(
                processId = confirm.processId,
                session = confirm.session,
                code = ""
            )
            Out(nextState) {
                output { showEffect(SmsConfirm.Effect.ShowFailure(action.failure)) }
                input { showState(this.state) }
            }
        }
        else -> Out.skip(confirm, source)
    }

    @Suppress("IMPLICIT_CAST_TO_ANY")
    private fun reduceError(
        e: SmsConfirm.State.Error,
        action: SmsConfirm.Action
    ): Out<SmsConfirm.State, SmsConfirm.Action> = when (action) {
        is SmsConfirm.Action.CodeChanged -> {
            // Editing the code from Error leaves the error screen with the typed code. The extra
            // UpdateCode then runs through reduceContent, copying the same code and rendering once
            // more.
            val nextState = SmsConfirm.State.Content(
                processId = e.processId,
                session = e.session,
                code = action.code
            )
            Out(nextState) {
                input { showState(this.state) }
                input { SmsConfirm.Action.UpdateCode(action.code) }
            }
        }
        is SmsConfirm.Action.RestartSession -> {
            val nextState = SmsConfirm.State.Init(
                processId = e.processId
            )
            Out(nextState) {
                input { showState(this.state) }
                input { interactor.startSession(e.processId) }
            }
        }
        is SmsConfirm.Action.ShowHelp -> {
            // As in Content, help is shown without leaving the error state.
            val nextState = e
            Out(nextState) {
                output { showEffect(SmsConfirm.Effect.ShowHelp) }
                input(source)
            }
        }
        else -> Out.skip(e, source)
    }
}

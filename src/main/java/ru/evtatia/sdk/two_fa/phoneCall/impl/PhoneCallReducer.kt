/*
 * Drives the phone-call confirmation screen as a state machine: each action is matched against the
 * current state and turned into an Out holding the next state plus blocks to run. Input blocks
 * produce further actions from showState, the interactor or source, while output blocks only fire
 * one-off effects through showEffect. The usual path runs Init, then Content, then Confirm, ending
 * in a success effect or in Error, from which CodeChanged returns to Content. InitialError,
 * Content and Error can all restart to Init, and actions a state does not handle fall through to
 * Out.skip with source.
 */
package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output
import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

/**
 * The reducer is itself the transition function; showState renders a state and returns an action,
 * source supplies an action without rendering anything, and analyticsLogger may be null.
 */
internal class PhoneCallReducer(
    internal val showState: suspend (PhoneCall.State) -> PhoneCall.Action,
    internal val showEffect: suspend (PhoneCall.Effect) -> Unit,
    private val source: suspend () -> PhoneCall.Action,
    internal val interactor: PhoneCallInteractor,
    private val analyticsLogger: PhoneCall.AnalyticsLogger?
) : (PhoneCall.State, PhoneCall.Action) -> Out<PhoneCall.State, PhoneCall.Action> {

    override fun invoke(state: PhoneCall.State, action: PhoneCall.Action): Out<PhoneCall.State, PhoneCall.Action> {
        // Logging sees the state before the transition, paired with the action that causes it; a
        // null logger skips it.
        analyticsLogger?.invoke(state, action)

        // The when has no else branch, so adding a State subtype stops this from compiling until
        // it is handled.
        return when (state) {
            is PhoneCall.State.Init -> reduceInit(state, action)
            is PhoneCall.State.InitialError -> reduceInitialError(state, action)
            is PhoneCall.State.Content -> reduceContent(state, action)
            is PhoneCall.State.Confirm -> reduceConfirm(state, action)
            is PhoneCall.State.Error -> reduceError(state, action)
        }
    }

    /**
     * Init only reacts to the result of starting a session: success opens Content with an empty
     * code, failure goes to InitialError, and processId and nextSessionType carry over in both.
     */
    private fun reduceInit(
        currentState: PhoneCall.State.Init,
        action: PhoneCall.Action
    ): Out<PhoneCall.State, PhoneCall.Action> = when (action) {
        is PhoneCall.Action.SessionStartSuccess -> Out(
            PhoneCall.State.Content(currentState.processId, action.session, "", currentState.nextSessionType)
        ) {
            input { showState(state) }
        }

        is PhoneCall.Action.SessionStartFail -> Out(
            PhoneCall.State.InitialError(currentState.processId, action.failure, currentState.nextSessionType)
        ) {
            input { showState(state) }
        }
        else -> Out.skip(currentState, source)
    }

    private fun reduceInitialError(
        currentState: PhoneCall.State.InitialError,
        action: PhoneCall.Action
    ): Out<PhoneCall.State, PhoneCall.Action> = when (action) {
        is PhoneCall.Action.RestartSession -> Out(
            PhoneCall.State.Init(currentState.processId, currentState.nextSessionType)
        ) {
            input { showState(state) }
            // Restarting keeps processId and nextSessionType but drops the session, then asks the
            // interactor to resend for the same processId.
            input {
                interactor.resendAction(currentState.processId)
            }
        }
        else -> Out.skip(currentState, source)
    }

    private fun reduceContent(
        currentState: PhoneCall.State.Content,
        action: PhoneCall.Action
    ): Out<PhoneCall.State, PhoneCall.Action> = when (action) {
        is PhoneCall.Action.CodeChanged -> Out(currentState) {
            // CodeChanged leaves the state as it is and only passes the code to the interactor;
            // the code held in Content changes only when UpdateCode arrives.
            input {
                interactor.updateCode(currentState.processId, action.code)
            }
            // No state is shown in this branch, so source is added as an input next to the
            // interactor call.
            input(source)
        }
        is PhoneCall.Action.ConfirmCode -> Out(
            PhoneCall.State.Confirm(currentState.processId, currentState.session, action.code, currentState.nextSessionType)
        ) {
            input { showState(state) }
            // The attempt count comes from the session unchanged, e.g. a session with attemptsLeft
            // 3 sends 3; only ConfirmFail later replaces it.
            input {
                interactor.confirmCode(currentState.processId, action.code, currentState.session.attemptsLeft)
            }
        }
        is PhoneCall.Action.UpdateCode -> Out(currentState.copy(code = action.code)) {
            input { showState(state) }
        }
        is PhoneCall.Action.RestartSession -> Out(
            PhoneCall.State.Init(currentState.processId, currentState.nextSessionType)
        ) {
            input { showState(state) }
            input {
                interactor.resendAction(currentState.processId)
            }
        }
        is PhoneCall.Action.NextAvailableSession -> Out(currentState) {
            // The state stays as it is while the interactor is asked about nextSessionType; only
            // ForwardToNextAvailableSession emits the effect that opens it.
            input {
                interactor.nextAvailableSession(currentState.processId, currentState.nextSessionType)
            }
            input(source)
        }
        is PhoneCall.Action.ForwardToNextAvailableSession -> Out(currentState) {
            output {
                showEffect(PhoneCall.Effect.OpenNextAvailableSession(currentState.nextSessionType))
            }
            input(source)
        }

        else -> Out.skip(currentState, source)
    }

    /**
     * Confirm waits for the outcome of confirmCode; a repeated ConfirmCode calls the interactor
     * again with the stored attemptsLeft without leaving Confirm.
     */
    private fun reduceConfirm(
        currentState: PhoneCall.State.Confirm,
        action: PhoneCall.Action
    ): Out<PhoneCall.State, PhoneCall.Action> = when (action) {
        is PhoneCall.Action.ConfirmCode -> Out(currentState) {
            input {
                interactor.confirmCode(currentState.processId, action.code, currentState.session.attemptsLeft)
            }
            input(source)
        }
        is PhoneCall.Action.ConfirmSuccess -> Out(currentState) {
            // Success keeps Confirm as the state and only emits the effect; no new state is shown.
            output {
                showEffect(PhoneCall.Effect.ConfirmPhoneCallSuccess)
            }
            input(source)
        }
        is PhoneCall.Action.ConfirmFail -> Out(
            PhoneCall.State.Error(currentState.processId, currentState.session.copy(attemptsLeft = action.attemptsLeft), "", action.failure, currentState.nextSessionType)
        ) {
            // Error gets an empty code and the attemptsLeft from the action, e.g. a ConfirmFail
            // with attemptsLeft 2 yields a session with 2, whatever Confirm held before.
            input { showState(state) }
        }
        is PhoneCall.Action.TechnicalFail -> Out(
            PhoneCall.State.Content(
                currentState.processId,
                currentState.session,
                "",
                currentState.nextSessionType
            )
        ) {
            // A technical failure returns to Content with the code cleared and reports the failure
            // as an effect, leaving the session's attemptsLeft untouched.
            output {
                showEffect(PhoneCall.Effect.ShowFailure(action.failure))
            }
            input { showState(state) }
        }
        else -> Out.skip(currentState, source)
    }

    /**
     * Error handles restart and next-session actions as Content does but has no ConfirmCode
     * branch, so confirming needs a CodeChanged first, which moves back to Content.
     */
    private fun reduceError(
        currentState: PhoneCall.State.Error,
        action: PhoneCall.Action
    ): Out<PhoneCall.State, PhoneCall.Action> = when (action) {
        is PhoneCall.Action.CodeChanged -> Out(
            PhoneCall.State.Content(currentState.processId, currentState.session, action.code, currentState.nextSessionType)
        ) {
            // Unlike in Content, CodeChanged here writes the new code into the state and lists
            // showState before the interactor call.
            input { showState(state) }
            input {
                interactor.updateCode(currentState.processId, action.code)
            }
        }

        is PhoneCall.Action.RestartSession -> Out(
            PhoneCall.State.Init(currentState.processId, currentState.nextSessionType)
        ) {
            input { showState(state) }
            input {
                interactor.resendAction(currentState.processId)
            }
        }

        is PhoneCall.Action.NextAvailableSession -> Out(currentState) {
            input {
                interactor.nextAvailableSession(currentState.processId, currentState.nextSessionType)
            }
            input(source)
        }

        is PhoneCall.Action.ForwardToNextAvailableSession -> Out(currentState) {
            // As in Content, the state stays Error while the effect asks to open the next
            // available session.
            output {
                showEffect(PhoneCall.Effect.OpenNextAvailableSession(currentState.nextSessionType))
            }
            input(source)
        }

        else -> Out.skip(currentState, source)
    }
}

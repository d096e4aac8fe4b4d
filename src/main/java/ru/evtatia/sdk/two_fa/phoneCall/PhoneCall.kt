/*
 * Declares the phone-call screen's contract. Every state carries the process id and the optional
 * next session type, so the screen can always move to another option. Content, Confirm and Error
 * also carry the started session. Actions mix user input, server answers and the move to the next
 * option, and a separate analytics hook receives each state and action pair.
 */
package ru.evtatia.sdk.two_fa.phoneCall

import ru.evtatia.sdk.two_fa.api.ProcessType
import ru.evtatia.sdk.two_fa.domain.SessionSms
import ru.evtatia.sdk.two_fa.domain.SessionType
import ru.evtatia.sdk.two_fa.exception.Failure

/**
 * The phone-call confirmation: the server calls, the user enters the digits of the calling number;
 * [State.Init.nextSessionType] is the option to move on to when no call comes.
 */
object PhoneCall {
    sealed interface State {
        data class Init(val processId: String, val nextSessionType: SessionType?) : State
        data class InitialError(val processId: String, val failure: Failure, val nextSessionType: SessionType?) : State
        data class Content(val processId: String, val session: SessionSms, val code: String, val nextSessionType: SessionType?) : State
        data class Confirm(val processId: String, val session: SessionSms, val code: String, val nextSessionType: SessionType?) : State
        data class Error(
            val processId: String,
            val session: SessionSms,
            val errorMessage: String,
            val failure: Failure,
            val nextSessionType: SessionType?
        ) : State
    }

    sealed interface Action {
        data class SessionStartSuccess(val session: SessionSms) : Action
        data class SessionStartFail(val failure: Failure) : Action
        data object RestartSession : Action
        data class CodeChanged(val code: String) : Action
        /**
         * UpdateCode and ConfirmCode are the two answers of PhoneCallInteractor.updateCode: the
         * code is still partial, or it is complete.
         */
        data class UpdateCode(val code: String) : Action
        data class ConfirmCode(val code: String) : Action
        data object ConfirmSuccess : Action
        data class ConfirmFail(val failure: Failure, val attemptsLeft: Int) : Action
        data class TechnicalFail(val failure: Failure) : Action
        /**
         * ForwardToNextAvailableSession and RestartSession are the two answers of
         * nextAvailableSession.
         */
        data object NextAvailableSession : Action
        data object ForwardToNextAvailableSession : Action
        data class SendAnalyticsForScreen(val processType: ProcessType) : Action
    }

    sealed interface Effect {
        data object ConfirmPhoneCallSuccess : Effect
        /**
         * sessionType is nullable, like State.Init.nextSessionType.
         */
        data class OpenNextAvailableSession(val sessionType: SessionType?) : Effect
        data class ShowFailure(val failure: Failure) : Effect
    }

    /** Sees each action with the state it arrives in. */
    fun interface AnalyticsLogger {
        /**
         * Being a fun interface with an operator invoke, a lambda can stand in for it and is
         * called as logger(state, action).
         */
        operator fun invoke(state: State, action: Action)
    }
}

/*
 * Defines the SMS confirmation contract as sealed types: States the screen renders, Actions coming
 * from user input and server replies, and one-off Effects for navigation and error notices. Every
 * state carries the process id, and Content, Confirm and Error also keep the started SessionSms so
 * the phone and code length stay available. AnalyticsLogger receives each action paired with the
 * state it arrives in.
 */
package ru.evtatia.sdk.two_fa.smsConfirm

import ru.evtatia.sdk.two_fa.domain.SessionSms
import ru.evtatia.sdk.two_fa.exception.Failure

/**
 * The SMS code screen: a session is started, the user enters the code, the server checks it.
 */
object SmsConfirm {
    sealed interface State {
        data class Init(val processId: String) : State
        data class InitialError(val processId: String, val cause: Failure) : State
        data class Content(val processId: String, val session: SessionSms, val code: String) : State
        /**
         * Confirm is the check in flight: the UI maps it to a loading model that still shows the
         * entered code.
         */
        data class Confirm(val processId: String, val session: SessionSms, val code: String) : State
        /**
         * The UI clears the typed code in this state and builds its message from failure together
         * with session.attemptsLeft.
         */
        data class Error(val processId: String, val session: SessionSms, val errorMessage: String, val failure: Failure) : State
    }

    sealed interface Action {
        data class SessionStartSuccess(val session: SessionSms) : Action
        data class SessionStartFail(val failure: Failure) : Action
        data object RestartSession : Action
        data class CodeChanged(val code: String) : Action
        data class UpdateCode(val code: String) : Action
        data class ConfirmCode(val code: String) : Action
        data object ConfirmSuccess : Action
        /**
         * The count of remaining tries travels with the rejection itself, beside the failure that
         * explains it.
         */
        data class ConfirmFail(val failure: Failure, val attemptsLeft: Int) : Action
        data class TechnicalFail(val failure: Failure) : Action
        data object ShowHelp : Action
    }

    sealed interface Effect {
        data object ConfirmSmsSuccess : Effect
        data object ShowHelp : Effect
        data class ShowFailure(val failure: Failure) : Effect
    }

    /** Sees each action with the state it arrives in. */
    fun interface AnalyticsLogger {
        operator fun invoke(state: State, action: Action)
    }
}

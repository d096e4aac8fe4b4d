/*
 * Declares the email code screen's contract: the states it renders, the actions that drive it and
 * the one-off effects it emits. Actions come both from the user (typing, confirming, restarting,
 * help) and from the server's answers (session started or failed, confirm success or failure).
 * Content, Confirm and Error all carry the started session, while Init and InitialError have none.
 */
package ru.evtatia.sdk.two_fa.emailConfirm

import ru.evtatia.sdk.two_fa.api.ProcessType
import ru.evtatia.sdk.two_fa.domain.SessionSms
import ru.evtatia.sdk.two_fa.exception.Failure

/**
 * The email code screen: a session is started, the user types the code and confirms it.
 */
object EmailConfirm {
    sealed interface State {
        data object Init : State
        data class InitialError(val failure: Failure) : State
        /**
         * enabledConfirmAction is true only while confirmCode has exactly the session's codeLength
         * characters.
         */
        data class Content(
            val confirmCode: String,
            val session: SessionSms,
            val enabledConfirmAction: Boolean,
            val isEnabledProgressIndicator: Boolean
        ) : State
        data class Confirm(val confirmCode: String, val session: SessionSms, val isEnabledProgressIndicator: Boolean) : State
        data class Error(
            val confirmCode: String,
            val session: SessionSms,
            val isEnabledProgressIndicator: Boolean,
            val failure: Failure
        ) : State
    }

    sealed interface Action {
        data class CodeChanged(val code: String) : Action
        data object ConfirmCode : Action
        data object RestartSession : Action
        data object ShowHelp : Action
        data class SendAnalyticsForScreen(val processType: ProcessType) : Action
        data class SessionStarted(val session: SessionSms) : Action
        data class SessionFailed(val failure: Failure) : Action
        data object ConfirmSuccess : Action
        /**
         * attemptsLeft is the count already adjusted by the interactor, not a value taken from the
         * server.
         */
        data class ConfirmFail(val failure: Failure, val attemptsLeft: Int) : Action
        /**
         * Any failure outside the CodeExpiredFailure family.
         */
        data class TechnicalFail(val failure: Failure) : Action
    }

    sealed interface Effect {
        data object FinishWithSuccess : Effect
        data class ShowFailure(val failure: Failure) : Effect
        data object NavigateToHelp : Effect
    }
}

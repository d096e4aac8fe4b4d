package ru.evtatia.sdk.auth.email.confirm

import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.ProcessError

/**
 * Contract of the email confirmation screen: what it shows, what the screen and the server answers
 * send in, and the one-off effects.
 */
interface EmailConfirm {

    sealed interface State {
        /**
         * The code form; [isCodeValid] once the code has the expected length, [error] the server's
         * answer to the last code.
         */
        data class Content(
            val code: String = "",
            val isCodeValid: Boolean = false,
            val offersChecked: Boolean = true,
            val error: ProcessError? = null,
        ) : State

        /** A code is being confirmed. */
        data class Progress(val content: Content) : State
    }

    interface Action {
        data object ToEmailEntered : Action
        data class CodeChanged(val code: String, val codeLength: Int) : Action
        data class OffersChecked(val isChecked: Boolean) : Action
        data class Retry(val processType: ProcessType, val processId: String) : Action
        data class CheckExpiration(
            val processType: ProcessType,
            val processId: String,
            val expireAt: OffsetDateTime,
        ) : Action
        data object ShowHelp : Action
        data class Forgot(val processType: ProcessType, val processId: String) : Action
        data object RestartProcess : Action
        data class SendAnalyticsForScreen(val processType: ProcessType) : Action
        data object Expired : Action
    }

    sealed interface Effect {
        data class ShowFailure(val failure: Failure) : Effect
        data object ShowExpireDialog : Effect
        data class ShowNextStep(val process: Any) : Effect
        data object ShowEmailEnter : Effect
        data object ShowHelp : Effect
        data object RestartProcess : Effect
        data object ResendSuccess : Effect
    }
}

/** Answers of the interactor, handed to the feature logic as actions. */
sealed interface ConfirmInputResult : EmailConfirm.Action

/** The step went through; [process] is the server's next step. */
data class EmailProcessSuccess(val process: Any) : ConfirmInputResult

/** The server refused the step with [error]. */
data class EmailProcessError(val error: ProcessError) : ConfirmInputResult

/** The call failed. */
data class EmailFailure(val failure: Failure) : ConfirmInputResult

/** "Forgot" went through: [process] continues without the old email. */
data class EmailInputState(val process: Any) : ConfirmInputResult

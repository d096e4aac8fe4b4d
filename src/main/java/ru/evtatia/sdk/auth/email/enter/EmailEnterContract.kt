package ru.evtatia.sdk.auth.email.enter

import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.ProcessError

// Contract of the email entry screen: what it shows, what the screen and the server answers send
// in, and the one-off effects.

sealed interface EmailEnterState

/** The form: the typed [email], whether it is a valid address, the last refused step's [error]. */
data class EmailEnterContentState(
    val email: String = "",
    val isValid: Boolean = false,
    val error: ProcessError? = null,
) : EmailEnterState

/** The email is being sent; [content] is the form it was sent from. */
data class EmailEnterProgressState(val content: EmailEnterContentState) : EmailEnterState

sealed interface EmailEnterAction

data class EmailChangedAction(val email: String) : EmailEnterAction

/** Sends the typed email for the process. */
data class ConfirmEmailAction(
    val processType: ProcessType,
    val processId: String,
    val expireAt: OffsetDateTime?,
) : EmailEnterAction

/** The two-factor confirmation of the process went through: the email is sent again. */
data class ContinueProcessAction(val processId: String, val processType: ProcessType) : EmailEnterAction

data object BackAction : EmailEnterAction

/** The screen was opened for a process of this type. */
data class ProcessTypeAction(val process: ProcessType) : EmailEnterAction

/** The two-factor flow reported an analytics event for a process of this type. */
data class AnalyticsAction(val process: ProcessType) : EmailEnterAction

/** What the interactor answers, handed to the feature logic as an action. */
sealed interface EmailEnterTaskResult : EmailEnterAction

/** The email was taken; [process] is the server's next step. */
data class EmailEnterSuccess(val process: Any) : EmailEnterTaskResult

data class EmailEnterFailure(val error: Failure) : EmailEnterTaskResult

/** The process the email is set for. */
data class ProcessInput(val type: ProcessType, val processId: String)

sealed interface EmailEnterEffect

/** The [email] was taken: the flow goes on with [process]. */
data class EmailEntered(val process: Any, val email: String) : EmailEnterEffect

data class FatalError(val error: Failure) : EmailEnterEffect

data object EmailEnterBack : EmailEnterEffect

package ru.evtatia.sdk.auth.login

import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.api.login.model.LoginProcess
import ru.evtatia.sdk.auth.api.model.Failure

/**
 * The login screen's contract: the identifier typed so far, the submit (an expiry check against
 * server time, then the enter-identifier step), and what the screen must do next.
 */
interface LoginEnter {

    sealed interface State {
        data class Content(val login: String = "", val isProgress: Boolean = false) : State
    }

    sealed interface Action {
        data class LoginChanged(val login: String) : Action
        data class CheckExpiration(val processId: String, val expireAt: OffsetDateTime) : Action
        data class Submit(val processId: String) : Action
        data object Expired : Action
        data class EnterIdentifierSuccess(val process: LoginProcess) : Action
        data class LoginEnterFailure(val failure: Failure) : Action
        data object RestartProcess : Action
    }

    sealed interface Effect {
        data class ShowFailure(val failure: Failure) : Effect
        data object ShowExpireDialog : Effect
        /** The next step of the process; [email] is the identifier that was entered. */
        data class ShowProcess(val process: LoginProcess, val email: String = "") : Effect
        data object RestartProcess : Effect
    }
}

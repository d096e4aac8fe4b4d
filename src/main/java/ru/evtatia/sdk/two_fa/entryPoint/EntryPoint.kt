/*
 * Declares the entry screen's contract: a state machine that loads a process's confirmation
 * options and hands them on through NavigateToConfirmation. Both states carry the process id, so
 * loading can be retried from InitialError with RestartLoadingContext.
 */
package ru.evtatia.sdk.two_fa.entryPoint

import ru.evtatia.sdk.two_fa.domain.AuthContext
import ru.evtatia.sdk.two_fa.exception.Failure

/**
 * The first 2FA screen: it loads the process's confirmation options and hands them on.
 */
object EntryPoint {
    sealed interface State {
        data class Init(val processId: String) : State
        data class InitialError(val processId: String, val failure: Failure) : State
    }

    sealed interface Action {
        data object LoadingContext : Action
        data class LoadingContextSuccess(val availableSessionOptions: Set<AuthContext.Response.SessionOption>) : Action
        data class LoadingContextFailed(val failure: Failure) : Action
        data object RestartLoadingContext : Action
    }

    sealed interface Effect {
        data class ShowFailure(val failure: Failure) : Effect
        data class NavigateToConfirmation(val availableSessionOptions: Set<AuthContext.Response.SessionOption>) : Effect
    }
}

package ru.evtatia.sdk.auth.loading

import ru.evtatia.sdk.auth.api.model.Failure

/**
 * The loading screen's contract: it starts the flow's process, and hands the process on (a
 * [LoadingEvent]) or shows why it could not.
 */
interface AuthLoading {

    sealed interface State {
        data object Progress : State
        data class Error(val failure: Failure) : State
    }

    sealed interface Action {
        data class Load(val newDesign: Boolean) : Action
        data object Finish : Action
    }

    sealed interface Effect
}

/** An outcome of the loading work. */
internal sealed class LoadingResult : AuthLoading.Action

/** The process could not be started. */
internal data class LoadingFailure(val failure: Failure) : LoadingResult()

/** What the loading screen asks its host to do. */
internal sealed class LoadingEvent : AuthLoading.Effect

/** The user gave up: the flow ends without a result. */
internal data object CancelAuth : LoadingEvent()

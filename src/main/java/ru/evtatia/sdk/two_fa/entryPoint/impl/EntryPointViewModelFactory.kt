/*
 * Builds the entry-point RuntimeViewModel and keeps its latest failure in the SavedStateHandle, so
 * an error screen can be restored when the view model is recreated. A stored Failure selects
 * InitialError as the starting state, otherwise Init is used. The initial workflow shows that
 * state and starts loading only for Init. The reducer is wired to the runtime scope's showState,
 * showEffect and source. An observer writes every emitted state back to the handle.
 */
package ru.evtatia.sdk.two_fa.entryPoint.impl

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeScope
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.two_fa.Config
import ru.evtatia.sdk.two_fa.EntryPointActivity
import ru.evtatia.sdk.two_fa.entryPoint.EntryPoint
import ru.evtatia.sdk.two_fa.exception.Failure
import ru.evtatia.sdk.two_fa.phoneCall.impl.FunctionObserver

internal class EntryPointViewModelFactory(
    private val config: Config,
    private val interactor: EntryPointInteractor,
    owner: EntryPointActivity
) : AbstractSavedStateViewModelFactory(owner, null) {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
        // A Failure is found only if an InitialError was saved earlier and no later Init removed
        // it.
        val failure = handle.get<Failure>(FAILURE_KEY)
        val state =
            if (failure != null) {
                EntryPoint.State.InitialError(
                    processId = config.processId,
                    failure = failure
                )
            } else {
                EntryPoint.State.Init(config.processId)
            }

        // initial runs once with the chosen state; logic builds the reducer that handles the
        // actions that follow.
        val vm = RuntimeViewModel<EntryPoint.State, EntryPoint.Action, EntryPoint.Effect>(
            "EntryPoint",
            initial = { createWorkflow(state, this@EntryPointViewModelFactory, this) },
            logic = { createReducer(this@EntryPointViewModelFactory, this) }
        )
        // Every emitted state is mirrored into the handle. InitialError stores the failure; Init
        // clears it.
        vm.states.asLiveData().observeForever(
            FunctionObserver { state -> handle.saveFailureState(state) }
        )
        return vm as T
    }

    companion object {
        /**
         * The key is prefixed with this class's full name, so it is unlikely to collide with other
         * entries in the same handle.
         */
        val FAILURE_KEY = EntryPointViewModelFactory::class.java.name + ".failure"

        private fun createWorkflow(
            state: EntryPoint.State,
            factory: EntryPointViewModelFactory,
            scope: RuntimeScope<EntryPoint.State, EntryPoint.Action, EntryPoint.Effect>
        ): Out<EntryPoint.State, EntryPoint.Action> =
            Out(state) {
                input { scope.showState(this.state) }
                // InitialError starts no load on its own; a reload waits for RestartLoadingContext
                // in the reducer.
                if (state is EntryPoint.State.Init) {
                    input { factory.interactor.loadAuthContext(factory.config.processId) }
                }
            }

        private fun SavedStateHandle.saveFailureState(state: EntryPoint.State) =
            when (state) {
                is EntryPoint.State.InitialError -> {
                    this[FAILURE_KEY] = state.failure
                }
                is EntryPoint.State.Init -> {
                    remove<Failure>(FAILURE_KEY)
                }
            }

        private fun createReducer(
            factory: EntryPointViewModelFactory,
            scope: RuntimeScope<EntryPoint.State, EntryPoint.Action, EntryPoint.Effect>
        ) = with(scope) {
            EntryPointReducer(showState, showEffect, source, factory.interactor)
        }
    }
}

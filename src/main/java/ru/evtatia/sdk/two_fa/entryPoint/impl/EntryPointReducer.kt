/*
 * Reducer for the entry-point screen: from the current state and an action it returns an Out
 * holding the next state plus blocks that yield further actions or run effects. In Init,
 * LoadingContext starts the interactor's load, success emits a navigation effect and keeps the
 * state, and failure moves to InitialError and shows it. In InitialError only
 * RestartLoadingContext is handled, going back to Init, showing it and loading again. Any other
 * action leaves the state as it is through Out.skip with the source.
 */
package ru.evtatia.sdk.two_fa.entryPoint.impl

import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output
import ru.evtatia.sdk.two_fa.entryPoint.EntryPoint

internal class EntryPointReducer(
    private val showState: suspend (EntryPoint.State) -> EntryPoint.Action,
    private val showEffect: suspend (EntryPoint.Effect) -> Unit,
    private val source: suspend () -> EntryPoint.Action,
    private val interactor: EntryPointInteractor
) : (EntryPoint.State, EntryPoint.Action) -> Out<EntryPoint.State, EntryPoint.Action> {

    override fun invoke(state: EntryPoint.State, action: EntryPoint.Action): Out<EntryPoint.State, EntryPoint.Action> =
        when (state) {
            is EntryPoint.State.Init -> state reduceWith action
            is EntryPoint.State.InitialError -> state reduceWith action
        }

    private infix fun EntryPoint.State.Init.reduceWith(action: EntryPoint.Action): Out<EntryPoint.State, EntryPoint.Action> = when (action) {
        is EntryPoint.Action.LoadingContext ->
            Out(this) {
                input { interactor.loadAuthContext(processId = processId) }
                input(source)
            }
        is EntryPoint.Action.LoadingContextSuccess ->
            Out(this) {
                output {
                    showEffect(
                        EntryPoint.Effect.NavigateToConfirmation(
                            availableSessionOptions = action.availableSessionOptions
                        )
                    )
                }
                input(source)
            }
        is EntryPoint.Action.LoadingContextFailed ->
            Out(
                EntryPoint.State.InitialError(
                    processId = processId,
                    failure = action.failure
                )
            ) {
                // The action returned by showState is the only follow-up here; unlike the other
                // Init branches, source is not read again.
                input { showState(this.state) }
            }

        else -> Out.skip(this, source)
    }

    private infix fun EntryPoint.State.InitialError.reduceWith(action: EntryPoint.Action): Out<EntryPoint.State, EntryPoint.Action> =
        when (action) {
            is EntryPoint.Action.RestartLoadingContext ->
                Out(EntryPoint.State.Init(processId)) {
                    // Init is shown again so the error view is replaced, and the load restarts
                    // with the processId carried over from the error state.
                    input { showState(this.state) }
                    input { interactor.loadAuthContext(processId = processId) }
                }
            else -> Out.skip(this, source)
        }
}

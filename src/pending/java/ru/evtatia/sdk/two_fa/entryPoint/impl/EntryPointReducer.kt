package ru.evtatia.sdk.two_fa.entryPoint.impl

import ru.evtatia.sdk.march.Update
import ru.evtatia.sdk.march.Update.Companion.next
import ru.evtatia.sdk.march.Update.Companion.skip
import ru.evtatia.sdk.march.perform
import ru.evtatia.sdk.march.performLaunch
import ru.evtatia.sdk.two_fa.entryPoint.EntryPoint

internal class EntryPointReducer(
    private val showState: suspend (EntryPoint.State) -> EntryPoint.Action,
    private val showEffect: suspend (EntryPoint.Effect) -> Unit,
    private val source: suspend () -> EntryPoint.Action,
    private val interactor: EntryPointInteractor
) : (EntryPoint.State, EntryPoint.Action) -> Update<EntryPoint.State, EntryPoint.Action> {

    override fun invoke(state: EntryPoint.State, action: EntryPoint.Action): Update<EntryPoint.State, EntryPoint.Action> =
        when (state) {
            is EntryPoint.State.Init -> state reduceWith action
            is EntryPoint.State.InitialError -> state reduceWith action
        }

    private infix fun EntryPoint.State.Init.reduceWith(action: EntryPoint.Action) = when (action) {
        is EntryPoint.Action.LoadingContext ->
            next(state = this) {
                // Loading runs as an action-producing task; its result comes back as
                // LoadingContextSuccess or LoadingContextFailed.
                perform { interactor.loadAuthContext(processId = processId) }
                // The source is awaited again so later actions are still received while in Init.
                perform(source)
            }
        is EntryPoint.Action.LoadingContextSuccess ->
            next(state = this) {
                // The state stays Init; navigation leaves the reducer only as an effect.
                performLaunch {
                    showEffect(
                        EntryPoint.Effect.NavigateToConfirmation(
                            availableSessionOptions = action.availableSessionOptions
                        )
                    )
                }
                perform(source)
            }
        is EntryPoint.Action.LoadingContextFailed ->
            next(
                state = EntryPoint.State.InitialError(
                    processId = processId,
                    failure = action.failure
                )
            ) {
                // No source here: the next action comes from whatever showState returns for the
                // error screen.
                perform { showState(this.state) }
            }

        else -> skip(this, source)
    }

    private infix fun EntryPoint.State.InitialError.reduceWith(action: EntryPoint.Action) =
        when (action) {
            is EntryPoint.Action.RestartLoadingContext ->
                next(state = EntryPoint.State.Init(processId)) {
                    perform { showState(this.state) }
                    perform { interactor.loadAuthContext(processId = processId) }
                }
            else -> skip(this, source)
        }
}

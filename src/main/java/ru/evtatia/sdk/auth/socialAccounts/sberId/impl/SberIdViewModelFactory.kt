/*
 * Builds the Sber ID screen's RuntimeViewModel, which starts in the Empty state. Every action is
 * passed to logic, which answers with an Out in one of two forms. show gives a state alone. effect
 * gives one effect and then the state to show.
 */
package ru.evtatia.sdk.auth.socialAccounts.sberId.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.socialAccounts.sberId.SberId
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeScope
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output

/**
 * Makes the Sber ID screen's view model: ask for access, open the bank, wait for its redirect.
 */
internal class SberIdViewModelFactory : ViewModelProvider.Factory {

    /**
     * The cast is unchecked because the same RuntimeViewModel is returned whatever modelClass is
     * asked for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        RuntimeViewModel<SberId.State, SberId.Action, SberId.Effect>(
            "SberId",
            { show(SberId.State.Empty) },
            { { state, action -> logic(state, action) } }
        ) as T

    private fun RuntimeScope<SberId.State, SberId.Action, SberId.Effect>.show(state: SberId.State) =
        Out<SberId.State, SberId.Action>(state) { input { showState(state) } }

    private fun RuntimeScope<SberId.State, SberId.Action, SberId.Effect>.effect(
        state: SberId.State,
        effect: SberId.Effect
    ) = Out<SberId.State, SberId.Action>(state) {
        output { showEffect(effect) }
        input { showState(state) }
    }

    private fun RuntimeScope<SberId.State, SberId.Action, SberId.Effect>.logic(
        state: SberId.State,
        action: SberId.Action
    ): Out<SberId.State, SberId.Action> = when (action) {
        // Start keeps the current state and only asks for the dialog that requests access.
        SberId.Action.Start -> effect(state, SberId.Effect.OpenSberDialog)
        // Opening the bank resets the state to Empty, whatever it was before.
        SberId.Action.Open -> effect(SberId.State.Empty, SberId.Effect.Open)
        // Cancel leaves the state unchanged and asks the screen to finish without data.
        SberId.Action.Cancel -> effect(state, SberId.Effect.Finish)
        // A redirect without data emits no effect and only moves the screen to Waiting.
        SberId.Action.EmptyDeeplink -> show(SberId.State.Waiting)
        is SberId.Action.Deeplink -> effect(state, SberId.Effect.FinishWithData(action.data))
    }
}

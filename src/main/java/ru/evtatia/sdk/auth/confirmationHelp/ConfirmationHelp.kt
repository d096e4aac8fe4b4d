package ru.evtatia.sdk.auth.confirmationHelp

import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output

/** The help screen's state: its texts come from the route. */
sealed interface ConfirmationHelpState {
    data object Content : ConfirmationHelpState
}

sealed interface ConfirmationHelpAction {
    data object HelpClick : ConfirmationHelpAction
}

/** What the screen asks its host: open the support page. */
sealed interface ConfirmationHelpEffect {
    data object ShowHelp : ConfirmationHelpEffect
}

/**
 * The help screen's view model: each help click asks the host to open the support page.
 */
fun createConfirmationHelpViewModel() = RuntimeViewModel<ConfirmationHelpState, ConfirmationHelpAction, ConfirmationHelpEffect>(
    featureName = "ConfirmationHelp",
    initial = { Out(ConfirmationHelpState.Content) { input { showState(state) } } },
    logic = {
        { current, _ ->
            Out(current) {
                output { showEffect(ConfirmationHelpEffect.ShowHelp) }
                input { showState(state) }
            }
        }
    }
)

/*
 * Builds the account choice view model: a RuntimeViewModel named "SelectAccount" that starts in
 * ShowContent and shows that state, with a ChoiceAccountReducer built in the runtime's scope
 * around the given interactor and analytics.
 */
package ru.evtatia.sdk.auth.select.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.select.ChoiceAccountAction
import ru.evtatia.sdk.auth.select.ChoiceAccountState
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input

/**
 * analytics may be null and is passed to the reducer as is.
 */
internal class SelectAccountViewModelFactory(
    private val interactor: SelectAccountApi,
    private val analytics: ChoiceAccountAnalytics?
) : ViewModelProvider.Factory {

    /**
     * The cast is unchecked: a RuntimeViewModel is returned whatever modelClass asks for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        RuntimeViewModel<ChoiceAccountState, ChoiceAccountAction, ChoiceAccountEffect>(
            "SelectAccount",
            { Out(ChoiceAccountState.ShowContent) { input { showState(this.state) } } },
            {
                // showState, showEffect and source come from the runtime's receiver scope, so the
                // reducer is wired to this view model's own callbacks.
                ChoiceAccountReducer(
                    showState = { showState(it) },
                    showEffect = showEffect,
                    source = source,
                    interactor = interactor,
                    analytics = analytics,
                )
            }
        ) as T
}

/*
 * Creates the finishing screen's view model. The feature starts in Loading with no server call.
 * The first step comes from the action the shown state returns, and every action then goes through
 * AuthFinishingSuccessReducer.
 */
package ru.evtatia.sdk.auth.finishing.success.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.finishing.success.Action
import ru.evtatia.sdk.auth.finishing.success.Event
import ru.evtatia.sdk.auth.finishing.success.FinishingViewState
import ru.evtatia.sdk.auth.finishing.success.Loading
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input

/**
 * Each create call builds a new RuntimeViewModel, but every reducer it builds shares the
 * interactor passed here.
 */
internal class AuthFinishingSuccessViewModelFactory(
    private val interactor: AuthFinishingSuccessInteractor,
) : ViewModelProvider.Factory {

    /**
     * The cast is unchecked: a RuntimeViewModel is returned whatever modelClass asks for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        RuntimeViewModel<FinishingViewState, Action, Event>(
            "AuthFinishingSuccess",
            { Out(Loading) { input { showState(this.state) } } },
            { AuthFinishingSuccessReducer(showState, showEffect, source, interactor) }
        ) as T
}

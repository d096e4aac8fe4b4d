/*
 * Builds the view model of the finishing failure screen. It starts in the Content state and shows
 * it. Every later action goes to AuthFinishingFailureBusinessLogic, which gets the runtime's
 * effect sink and action source.
 */
package ru.evtatia.sdk.auth.finishing.failure.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.finishing.failure.AuthFinishingFailure
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input

/**
 * Builds the failure screen's view model: it shows the content and runs the business logic.
 */
internal class AuthFinishingFailureViewModelFactory : ViewModelProvider.Factory {

    /**
     * The cast is unchecked: the RuntimeViewModel is returned whatever modelClass asks for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        RuntimeViewModel<AuthFinishingFailure.State, AuthFinishingFailure.Action, AuthFinishingFailure.Effect>(
            "AuthFinishingFailure",
            { Out(AuthFinishingFailure.State.Content) { input { showState(this.state) } } },
            { AuthFinishingFailureBusinessLogic(showEffect = showEffect, source = source) }
        ) as T
}

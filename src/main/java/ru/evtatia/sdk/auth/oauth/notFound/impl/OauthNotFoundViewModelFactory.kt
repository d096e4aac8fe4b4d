/*
 * Builds the not-found screen's RuntimeViewModel, named "OauthNotFound", which first shows the
 * idle State and hands every event to OauthNotFoundReducer.
 */
package ru.evtatia.sdk.auth.oauth.notFound.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.oauth.notFound.Effect
import ru.evtatia.sdk.auth.oauth.notFound.Event
import ru.evtatia.sdk.auth.oauth.notFound.OauthNotFound.State
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input

/**
 * The not-found screen's view model: it starts with no start under way.
 */
internal class OauthNotFoundViewModelFactory(
    private val interactor: OauthNotFoundInteractor,
) : ViewModelProvider.Factory {

    /**
     * modelClass is ignored and the result is cast unchecked to T; showState, showEffect and
     * source come from RuntimeViewModel's scope.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        RuntimeViewModel<State, Event, Effect>(
            "OauthNotFound",
            { Out(State()) { input { showState(this.state) } } },
            { OauthNotFoundReducer(showState, showEffect, source, interactor) }
        ) as T
}

/*
 * Builds the password-entry view model by giving the runtime two lambdas. The first is an initial
 * Out that starts in an empty Idle state and renders it. The second wires the runtime's showState,
 * showEffect and source into a PasswordEnterReducer, together with the interactor and the optional
 * analytics.
 */
package ru.evtatia.sdk.auth.password.enter.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.password.enter.PasswordEnterAction
import ru.evtatia.sdk.auth.password.enter.PasswordEnterEffect
import ru.evtatia.sdk.auth.password.enter.PasswordEnterState
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input

internal class PasswordEnterViewModelFactory(
    private val interactor: PasswordEnterApi,
    private val analytics: TrackableEvent?
) : ViewModelProvider.Factory {

    /**
     * The same RuntimeViewModel is returned for any modelClass, with an unchecked cast to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return RuntimeViewModel<PasswordEnterState, PasswordEnterAction, PasswordEnterEffect>(
            "PasswordEnter",
            {
                Out(PasswordEnterState.Idle()) {
                    input {
                        showState(this.state)
                    }
                }
            },
            {
                PasswordEnterReducer(
                    showState = showState,
                    showEffect = showEffect,
                    source = source,
                    interactor = interactor,
                    analytics = analytics
                )
            }
        ) as T
    }
}

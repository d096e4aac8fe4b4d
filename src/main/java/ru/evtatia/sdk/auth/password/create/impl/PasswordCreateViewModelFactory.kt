/*
 * Builds the password-creation screen as a RuntimeViewModel that starts in an empty FormState and
 * shows it. It feeds each later state and action to a PasswordCreateReducer, which is wired to the
 * runtime's showState, showEffect and source along with the interactor and analytics.
 */
package ru.evtatia.sdk.auth.password.create.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.password.create.FormState
import ru.evtatia.sdk.auth.password.create.PasswordCreateAction
import ru.evtatia.sdk.auth.password.create.PasswordCreateState
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input

internal class PasswordCreateViewModelFactory(
    private val interactor: PasswordCreateApi,
    private val analytics: AnalyticsContext?
) : ViewModelProvider.Factory {

    /**
     * The same view model type is built for any requested class, so the unchecked cast holds only
     * when modelClass matches it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        RuntimeViewModel<PasswordCreateState, PasswordCreateAction, PasswordCreateEffect>(
            "PasswordCreate",
            {
                Out(FormState()) {
                    input { showState(this.state) }
                }
            },
            {
                PasswordCreateReducer(
                    showState = showState,
                    showEffect = showEffect,
                    source = source,
                    interactor = interactor,
                    analytics = analytics,
                )
            }
        ) as T
}

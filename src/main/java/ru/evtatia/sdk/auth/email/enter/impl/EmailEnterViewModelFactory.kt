/*
 * Builds the email-entry view model: a runtime that starts from a default content state, shows it,
 * and hands every later action to an EmailEnterReducer. The interactor and optional analytics are
 * passed to that reducer, while showState, showEffect and source come from the runtime's own
 * scope.
 */
package ru.evtatia.sdk.auth.email.enter.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.email.enter.EmailEnterContentState
import ru.evtatia.sdk.auth.email.enter.EmailEnterAction
import ru.evtatia.sdk.auth.email.enter.EmailEnterEffect
import ru.evtatia.sdk.auth.email.enter.EmailEnterState
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input

internal class EmailEnterViewModelFactory(
    private val interactor: EmailEnterInteractor,
    private val analytics: EmailEnterAnalytics?
) : ViewModelProvider.Factory {

    /**
     * The unchecked cast returns this runtime whatever modelClass is requested.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        RuntimeViewModel<EmailEnterState, EmailEnterAction, EmailEnterEffect>(
            "EmailEnter",
            {
                // The first state is shown at once, and the action it answers with is the
                // reducer's first input.
                Out(EmailEnterContentState()) {
                    input { observeState(showState, this.state) }
                }
            },
            {
                EmailEnterReducer(
                    showState = showState,
                    showEffect = showEffect,
                    source = source,
                    interactor = interactor,
                    analytics = analytics
                )
            }
        ) as T
}

/*
 * Creates the accept-terms view model as a RuntimeViewModel named AcceptTerms, starting in the
 * idle state with a first step that shows it. Actions are reduced by an AcceptTermsReducer built
 * from the runtime's showState, showEffect and source, plus the injected interactor and optional
 * analytics.
 */
package ru.evtatia.sdk.auth.acceptTerms.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.acceptTerms.AcceptTermsAction
import ru.evtatia.sdk.auth.acceptTerms.AcceptTermsEffect
import ru.evtatia.sdk.auth.acceptTerms.AcceptTermsIdleState
import ru.evtatia.sdk.auth.acceptTerms.AcceptTermsState
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input

internal class AcceptTermsViewModelFactory(
    private val interactor: AcceptTermsInteractor,
    private val analytics: AcceptTermsAnalyticsTracker?
) : ViewModelProvider.Factory {

    /**
     * modelClass is not checked: whatever class is asked for, this view model is returned cast to
     * T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        RuntimeViewModel<AcceptTermsState, AcceptTermsAction, AcceptTermsEffect>(
            "AcceptTerms",
            {
                Out(AcceptTermsIdleState) {
                    input { showState(state) }
                }
            },
            {
                AcceptTermsReducer(
                    showState = showState,
                    showEffect = showEffect,
                    source = source,
                    interactor = interactor,
                    analytics = analytics
                )
            }
        ) as T
}

/*
 * Builds the phone confirmation view model from a RuntimeViewModel. The RuntimeViewModel starts
 * from a default Content state and reduces every action with a PhoneConfirmReducer that shares
 * this factory's interactor and optional analytics holder.
 */
package ru.evtatia.sdk.auth.phone.confirm.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.phone.confirm.ConfirmAction
import ru.evtatia.sdk.auth.phone.confirm.ConfirmEffect
import ru.evtatia.sdk.auth.phone.confirm.ConfirmState
import ru.evtatia.sdk.auth.phone.confirm.Content
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input

internal class PhoneConfirmViewModelFactory(
    private val interactor: PhoneConfirmInteractor,
    private val analyticsComponent: ConfirmAnalyticsHolder?
) : ViewModelProvider.Factory {
    /**
     * create ignores modelClass and always returns the same RuntimeViewModel, so the cast is
     * unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return RuntimeViewModel<ConfirmState, ConfirmAction, ConfirmEffect>(
            "PhoneConfirm",
            {
                // The first step renders the initial Content and waits for the screen's first
                // action.
                Out(Content()) {
                    input { showState(this.state) }
                }
            },
            {
                // The showState, showEffect and source passed to the reducer are resolved inside
                // this lambda, not taken from the factory.
                PhoneConfirmReducer(
                    showState = showState,
                    showEffect = showEffect,
                    source = source,
                    interactor = interactor,
                    analyticsComponent = analyticsComponent
                )
            }
        ) as T
    }
}

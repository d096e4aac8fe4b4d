/*
 * Builds the view model for this flow from an initial store and an EsiaReducer. The store starts
 * in EsiaInitialState and reads its first action through emptyDeeplinkJob. Both lambdas receive a
 * RuntimeScope as this, so the store and the reducer share that scope's showState, showEffect and
 * source.
 */
package ru.evtatia.sdk.auth.socialAccounts.esia.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaAction
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaEffect
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaInitialState
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaState
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeScope
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input

class EsiaViewModelFactoryImpl : ViewModelProvider.Factory {


    /**
     * modelClass is never read, and the unchecked cast is not verified here, so callers must
     * request a RuntimeViewModel type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        RuntimeViewModel<EsiaState, EsiaAction, EsiaEffect>(
            "Esia",
            { createEsiaStore(this) },
            { createReducer(this) }
        ) as T

    private fun createReducer(
        viewModel: RuntimeScope<EsiaState, EsiaAction, EsiaEffect>
    ): EsiaReducer = EsiaReducer(
        showState = viewModel.showState,
        showEffect = viewModel.showEffect,
        source = viewModel.source
    )

    private fun createEsiaStore(viewModel: RuntimeScope<EsiaState, EsiaAction, EsiaEffect>): Out<EsiaState, EsiaAction> =
        Out<EsiaState, EsiaAction>(EsiaInitialState) {
            initEffects(viewModel, this)
        }

    /**
     * The first action comes from emptyDeeplinkJob, run on the store builder with the scope,
     * rather than from source.
     */
    private fun initEffects(viewModel: RuntimeScope<EsiaState, EsiaAction, EsiaEffect>, store: Out.Builder<EsiaState, EsiaAction>) {
        store.input { store.emptyDeeplinkJob(viewModel) }
    }
}

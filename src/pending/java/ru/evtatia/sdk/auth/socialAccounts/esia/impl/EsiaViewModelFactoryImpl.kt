package ru.evtatia.sdk.auth.socialAccounts.esia.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaAction
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaInitialState
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaState
import ru.evtatia.sdk.march.c
import ru.evtatia.sdk.march.f
import ru.evtatia.sdk.march.l_2
import ru.evtatia.sdk.march.o_2

class EsiaViewModelFactoryImpl : ViewModelProvider.Factory {


    /**
     * `modelClass` is never read, so the same store-backed object is returned for any requested
     * class. The cast is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        c(
            "Esia",
            ::createEsiaStore,
            ::createReducer
        ) as T

    private fun createReducer(
        viewModel: o_2
    ): EsiaReducer = EsiaReducer(
        showState = viewModel.b(),
        showEffect = viewModel.a(),
        source = viewModel.c()
    )

    /**
     * Every new store starts in EsiaInitialState.
     */
    private fun createEsiaStore(viewModel: o_2): l_2<EsiaState, EsiaAction> =
        l_2.c.a(EsiaInitialState) {
            initEffects(viewModel, this)
        }

    private fun initEffects(viewModel: o_2, store: l_2.a_2<EsiaState, EsiaAction>) {
        // This job receives both the view model and the store.
        store.f(EmptyDeeplinkJob(viewModel, store, null))
    }
}

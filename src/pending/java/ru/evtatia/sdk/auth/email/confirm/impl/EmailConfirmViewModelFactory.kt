package ru.evtatia.sdk.auth.email.confirm.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.email.confirm.ErrorState
import ru.evtatia.sdk.march.c
import ru.evtatia.sdk.march.f
import ru.evtatia.sdk.march.l_2
import ru.evtatia.sdk.march.o_2

internal class EmailConfirmViewModelFactory(
    private val interactor: ConfirmApi,
    private val router: ConfirmEmailAnalyticsHolder?
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // "EmailConfirm" is passed to c together with the store and holder builders.
        val store = c(
            "EmailConfirm",
            ::createStore,
            ::createViewModelHolder
        )

        // Unchecked cast: modelClass is never read, so whatever c returns is handed back as T.
        return store as T
    }

    /**
     * The screen starts in the loading state with no error.
     */
    private fun createStore(runtimeViewModel: o_2): l_2 =
        l_2.c.a(
            ErrorState(
                error = null,
                isLoading = true
            ),
            { store -> processOut(runtimeViewModel, store) }
        )

    private fun processOut(
        runtimeViewModel: o_2,
        store: l_2.a_2
    ) {
        f(
            store,
            RunActionLambda(
                runtimeViewModel, store
            )
        )
    }

    private fun createViewModelHolder(runtimeViewModel: o_2): EmailConfirmFeature {
        // Dispatchers and logger come from runtimeViewModel, while interactor and router come from
        // this factory. The router may be null.
        return EmailConfirmFeature(
            mainDispatcher = runtimeViewModel.b(),
            backGroundDispatcher = runtimeViewModel.a(),
            loggerFactory = runtimeViewModel.c(),
            interactor = interactor,
            router = router
        )
    }
}

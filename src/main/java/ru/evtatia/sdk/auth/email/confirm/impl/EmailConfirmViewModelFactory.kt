package ru.evtatia.sdk.auth.email.confirm.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input

internal class EmailConfirmViewModelFactory(
    private val interactor: ConfirmApi,
    private val router: ConfirmEmailAnalyticsHolder?
) : ViewModelProvider.Factory {

    /**
     * Unchecked cast: modelClass is never read, so the store is handed back as T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        RuntimeViewModel<EmailConfirm.State, EmailConfirm.Action, EmailConfirm.Effect>(
            "EmailConfirm",
            {
                // The screen starts with an empty code and no error.
                Out(EmailConfirm.State.Content()) {
                    input { showState(this.state) }
                }
            },
            {
                // The interactor comes from this factory; the analytics holder may be null.
                EmailConfirmFeature(
                    showState = showState,
                    showEffect = showEffect,
                    source = source,
                    interactor = interactor,
                    analytics = router
                )
            }
        ) as T
}

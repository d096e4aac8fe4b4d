/*
 * Once send is called, reports to the store that the account choice was shown, tagged with the
 * process type taken from the select-account route.
 */
package ru.evtatia.sdk.auth.select.presentation

import kotlinx.coroutines.CoroutineScope
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.select.ChoiceAccountShown

/**
 * [ProcessType] dispatcher.
 */
internal class ProcessTypeSender(
    private val store: StoreSelectAccount,
    private val selectAccountRoute: AuthRoute.SelectAccount
) {

    /**
     * Launch process type sending.
     */
    suspend fun send(scope: CoroutineScope) {
        store.handleAction(ChoiceAccountShown(selectAccountRoute.processType))
    }
}

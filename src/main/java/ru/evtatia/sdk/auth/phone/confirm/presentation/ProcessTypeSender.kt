/*
 * Reports the confirm screen's process type for analytics. It feeds a SendAnalyticsForScreen
 * action into the screen's store instead of calling an analytics service directly, so the store's
 * action handling decides what is sent.
 */
package ru.evtatia.sdk.auth.phone.confirm.presentation

import ru.evtatia.sdk.auth.phone.confirm.SendAnalyticsForScreen
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.phone.confirm.ConfirmAction
import ru.evtatia.sdk.auth.phone.confirm.ConfirmEffect
import ru.evtatia.sdk.auth.phone.confirm.ConfirmState
import ru.evtatia.sdk.march.RuntimeViewModel

internal class ProcessTypeSender(
    private val store: RuntimeViewModel<ConfirmState, ConfirmAction, ConfirmEffect>,
    private val route: AuthRoute.PhoneConfirm,
) {
    fun send() {
        store.handleAction(SendAnalyticsForScreen(route.processType))
    }
}

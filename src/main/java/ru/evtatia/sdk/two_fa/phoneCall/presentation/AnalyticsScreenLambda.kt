/*
 * Suspend callback that sends a SendAnalyticsForScreen action to the store each time it runs.
 */
package ru.evtatia.sdk.two_fa.phoneCall.presentation

import kotlinx.coroutines.CoroutineScope
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.two_fa.api.ProcessType
import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

internal class AnalyticsScreenLambda(
    private val store: RuntimeViewModel<*, PhoneCall.Action, *>
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        // The process type is fixed to REGISTRATION here and is not read from any state.
        store.handleAction(PhoneCall.Action.SendAnalyticsForScreen(ProcessType.REGISTRATION))
    }
}

/*
 * Asks the view model to send screen analytics, always tagged with the REGISTRATION process type,
 * since that value is fixed in send.
 */
package ru.evtatia.sdk.two_fa.emailConfirm.presentation.ui

import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.two_fa.api.ProcessType
import ru.evtatia.sdk.two_fa.emailConfirm.EmailConfirm

internal class ScreenAnalyticsSender(
    private val viewModel: RuntimeViewModel<*, EmailConfirm.Action, *>
) {
    fun send() {
        viewModel.handleAction(EmailConfirm.Action.SendAnalyticsForScreen(ProcessType.REGISTRATION))
    }
}

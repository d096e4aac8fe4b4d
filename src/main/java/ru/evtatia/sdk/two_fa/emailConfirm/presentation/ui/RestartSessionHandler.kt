/*
 * Each call sends one RestartSession action to the view model, so an instance can serve directly
 * as a () -> Unit callback.
 */
package ru.evtatia.sdk.two_fa.emailConfirm.presentation.ui

import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.two_fa.emailConfirm.EmailConfirm

internal class RestartSessionHandler(
    val viewModel: RuntimeViewModel<*, EmailConfirm.Action, *>
) : () -> Unit {
    override fun invoke() {
        viewModel.handleAction(EmailConfirm.Action.RestartSession)
    }
}

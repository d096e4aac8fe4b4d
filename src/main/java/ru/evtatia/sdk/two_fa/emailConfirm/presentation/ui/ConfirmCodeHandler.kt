/*
 * Each call sends one ConfirmCode action to the view model, so an instance can be passed wherever
 * a () -> Unit click callback is expected.
 */
package ru.evtatia.sdk.two_fa.emailConfirm.presentation.ui

import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.two_fa.emailConfirm.EmailConfirm

internal class ConfirmCodeHandler(
    val viewModel: RuntimeViewModel<*, EmailConfirm.Action, *>
) : () -> Unit {
    override fun invoke() {
        viewModel.handleAction(EmailConfirm.Action.ConfirmCode)
    }
}

/*
 * Each call sends one ShowHelp action to the view model, letting an instance act as a plain () ->
 * Unit click callback.
 */
package ru.evtatia.sdk.two_fa.emailConfirm.presentation.ui

import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.two_fa.emailConfirm.EmailConfirm

internal class ShowHelpHandler(
    private val viewModel: RuntimeViewModel<*, EmailConfirm.Action, *>
) : () -> Unit {
    override fun invoke() {
        viewModel.handleAction(EmailConfirm.Action.ShowHelp)
    }
}

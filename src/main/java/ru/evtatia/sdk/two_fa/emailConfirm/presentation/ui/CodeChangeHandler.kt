/*
 * Wraps each entered code in a CodeChanged action for the view model; as a (String) -> Unit it
 * fits directly as a text-change callback.
 */
package ru.evtatia.sdk.two_fa.emailConfirm.presentation.ui

import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.two_fa.emailConfirm.EmailConfirm

internal class CodeChangeHandler(
    val viewModel: RuntimeViewModel<*, EmailConfirm.Action, *>
) : (String) -> Unit {
    override fun invoke(code: String) {
        viewModel.handleAction(EmailConfirm.Action.CodeChanged(code))
    }
}

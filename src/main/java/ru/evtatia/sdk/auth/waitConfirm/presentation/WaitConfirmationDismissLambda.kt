package ru.evtatia.sdk.auth.waitConfirm.presentation

/**
 * Handler for view-model messages, kept per onDismiss through `remember` in the sheet.
 */
internal class WaitConfirmationDismissLambda(private val onDismiss: () -> Unit) {
    suspend operator fun invoke(it: Any?) {
        // The effect type has no cases, so no effect can reach this point.
        throw NoWhenBranchMatchedException()
    }
}

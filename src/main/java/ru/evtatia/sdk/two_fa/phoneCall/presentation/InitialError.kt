/*
 * Error view state holding failure texts, an action label and its callback.
 */
package ru.evtatia.sdk.two_fa.phoneCall.presentation

internal data class InitialError(
    val failureTitle: String?,
    val failureDescription: String,
    val actionText: String,
    val onAction: () -> Unit
) : ErrorViewState {
}

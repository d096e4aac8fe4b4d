/*
 * Error state for loading that carries the failure text and a social account flag, and prints
 * itself as "Error(...)".
 */
package ru.evtatia.sdk.auth.loading.presentation

internal data class LoadingError(
    val failure: String,
    val isSocialAccountFailure: Boolean
) : LoadingState {

    override fun toString(): String =
        "Error(failure=" + failure + ", isSocialAccountFailure=" + isSocialAccountFailure + ")"
}

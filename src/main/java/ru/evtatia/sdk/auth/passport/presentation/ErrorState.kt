/*
 * Profile state carrying a failure message, printed as Error(failure=...).
 */
package ru.evtatia.sdk.auth.passport.presentation

internal data class ErrorState(val failure: String) : PassportProfileState {
    override fun toString() = "Error(failure=$failure)"
}

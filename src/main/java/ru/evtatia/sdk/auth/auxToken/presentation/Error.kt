/*
 * Holds the failure message that the error view shows as its title.
 */
package ru.evtatia.sdk.auth.auxToken.presentation

internal data class Error(val failure: String) : AuxTokenIssueViewState

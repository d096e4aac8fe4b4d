/*
 * Three mutually exclusive screen states: loading, a loaded user account, or a failure carried as
 * a message string.
 */
package ru.evtatia.sdk.auth.passport.presentation

import ru.evtatia.sdk.auth.api.account.model.UserAccount

sealed interface PassportProfileUiState {

    data object Progress : PassportProfileUiState

    data class Content(val account: UserAccount) : PassportProfileUiState

    data class Error(val failure: String) : PassportProfileUiState
}

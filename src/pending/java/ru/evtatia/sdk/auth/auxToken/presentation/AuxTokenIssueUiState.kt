/*
 * Describes what the auxiliary token screen shows: a loading state, an error with its message
 * text, or account and application content.
 */
package ru.evtatia.sdk.auth.auxToken.presentation

import ru.evtatia.sdk.auth.api.account.model.UserAccount
import ru.evtatia.sdk.auth.api.model.ApplicationInfo

internal sealed interface AuxTokenIssueUiState {
    data object Progress : AuxTokenIssueUiState

    data class Error(
        val failure: String
    ) : AuxTokenIssueUiState

    data class Content(
        val account: UserAccount,
        val applicationInfo: ApplicationInfo,
        val isIssuingToken: Boolean
    ) : AuxTokenIssueUiState
}

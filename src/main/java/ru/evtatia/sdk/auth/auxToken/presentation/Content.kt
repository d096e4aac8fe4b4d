/*
 * Holds the data for the loaded consent view: the account, the application details and whether
 * issuing is in progress.
 */
package ru.evtatia.sdk.auth.auxToken.presentation

import ru.evtatia.sdk.auth.api.account.model.UserAccount
import ru.evtatia.sdk.auth.api.model.ApplicationInfo

internal data class Content(
    val account: UserAccount,
    val applicationInfo: ApplicationInfo,
    val isIssuingToken: Boolean
) : AuxTokenIssueViewState

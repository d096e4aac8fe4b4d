package ru.evtatia.sdk.auth.auxToken

import ru.evtatia.sdk.auth.api.account.model.UserAccount
import ru.evtatia.sdk.auth.api.model.ApplicationInfo
import ru.evtatia.sdk.auth.api.model.Failure

/**
 * The aux-token screen's state: nothing shown yet, the app's request for the account, the same
 * while the token is issued, or the failure to load them.
 */
internal sealed class AuxTokenIssueState

internal object AuxTokenCancelled : AuxTokenIssueState()
internal data class AuxTokenPrompt(val applicationInfo: ApplicationInfo, val account: UserAccount) : AuxTokenIssueState()
internal data class AuxTokenAccessPrompt(val applicationInfo: ApplicationInfo, val account: UserAccount) : AuxTokenIssueState()
internal data class AuxTokenError(val failure: Failure) : AuxTokenIssueState()

internal sealed class AuxTokenIssueAction

/** Load the requesting app and the account of [accessToken]. */
internal data class AuxTokenIssueEvent(val accessToken: String, val scopes: List<String>, val authCenterClientId: String) : AuxTokenIssueAction()

/** Issue the aux token for the app [authCenterClientId]; [account] is the account's access token. */
internal data class AuxTokenIssueRequest(val authCenterClientId: String, val account: String, val scopes: List<String>) : AuxTokenIssueAction()

internal data class AuxTokenLoaded(val applicationInfo: ApplicationInfo, val account: UserAccount) : AuxTokenIssueAction()
internal data class AuxTokenLoadFailed(val failure: Failure) : AuxTokenIssueAction()
internal data class AuxTokenIssued(val token: String) : AuxTokenIssueAction()
internal data class AuxTokenIssueFailed(val failure: Failure) : AuxTokenIssueAction()

/** What the screen hands back: the issued token, or the failure to issue it. */
internal sealed class AuxTokenResult

internal data class AuxTokenSuccess(val token: String) : AuxTokenResult()
internal data class AuxTokenFailure(val failure: Failure) : AuxTokenResult()

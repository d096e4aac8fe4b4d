/*
 * Runs the two network parts of the aux-token screen and returns each outcome as an action for the
 * screen's reducer. A failed Result becomes a failure action rather than an exception.
 */
package ru.evtatia.sdk.auth.auxToken.impl

import ru.evtatia.sdk.auth.api.account.AccountRepository
import ru.evtatia.sdk.auth.api.auxAuthorization.AuxAuthorizationRepository
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.TechnicalFailure
import ru.evtatia.sdk.auth.auxToken.AuxTokenIssueAction
import ru.evtatia.sdk.auth.auxToken.AuxTokenIssueFailed
import ru.evtatia.sdk.auth.auxToken.AuxTokenIssued
import ru.evtatia.sdk.auth.auxToken.AuxTokenLoadFailed
import ru.evtatia.sdk.auth.auxToken.AuxTokenLoaded

/**
 * Loads what the consent shows (the requesting app and the account) and issues the aux token.
 */
internal class AuxTokenInteractor(
    private val auxAuthorizationRepository: AuxAuthorizationRepository,
    private val accountRepository: AccountRepository,
) {
    suspend fun load(accessToken: String, clientId: String): AuxTokenIssueAction {
        // The account is loaded only after the application info succeeds. The first failure
        // returns at once, so at most one failure is reported, and both calls use the same access
        // token.
        val applicationInfo = auxAuthorizationRepository.getApplicationInfo(accessToken, clientId)
            .getOrElse { return AuxTokenLoadFailed(it.asFailure()) }
        val account = accountRepository.getAccount(accessToken).getOrElse { return AuxTokenLoadFailed(it.asFailure()) }
        return AuxTokenLoaded(applicationInfo, account)
    }

    suspend fun issue(accessToken: String, clientId: String, scopes: List<String>): AuxTokenIssueAction =
        auxAuthorizationRepository.issueToken(accessToken, clientId, scopes).fold(
            onSuccess = { AuxTokenIssued(it) },
            onFailure = { AuxTokenIssueFailed(it.asFailure()) }
        )

    /**
     * A Failure keeps its kind, and any other throwable, such as an IO error, becomes a plain
     * TechnicalFailure.
     */
    private fun Throwable.asFailure(): Failure = this as? Failure ?: TechnicalFailure()
}

package ru.evtatia.sdk.auth.api.account

import ru.evtatia.sdk.auth.api.account.model.UserAccount
import ru.evtatia.sdk.auth.api.mapToResponse
import ru.evtatia.sdk.auth.api.toResult

/**
 * Wraps AccountApi; the account is read with its access token as a Bearer header.
 */
internal class AccountRepository(private val api: AccountApi) {
    suspend fun getAccount(accessToken: String): Result<UserAccount> =
        mapToResponse { toResult(api.getAccount("Bearer $accessToken")) }
}

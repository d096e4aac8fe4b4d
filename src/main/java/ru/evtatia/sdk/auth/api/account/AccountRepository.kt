/*
 * Every method puts "Bearer " before the caller's token, calls one AccountApi endpoint and
 * converts the Retrofit answer with toResult. The whole call runs inside mapToResponse, so a
 * thrown exception other than cancellation becomes a failed Result and does not escape. Nothing is
 * stored between calls; the caller passes the token each time. The start methods return a process
 * whose processId the email, password and phone change repositories take for their steps.
 */
package ru.evtatia.sdk.auth.api.account

import ru.evtatia.sdk.auth.api.account.model.UserAccount
import ru.evtatia.sdk.auth.api.account.emailChange.model.EmailChangeProcess
import ru.evtatia.sdk.auth.api.account.passwordChange.model.PasswordChangeProcess
import ru.evtatia.sdk.auth.api.account.phoneChange.model.PhoneChangeProcess
import ru.evtatia.sdk.auth.api.mapToResponse
import ru.evtatia.sdk.auth.api.toResult

/**
 * Wraps AccountApi; the account is read with its access token as a Bearer header.
 */
internal class AccountRepository(private val api: AccountApi) {
    suspend fun getAccount(accessToken: String): Result<UserAccount> =
        mapToResponse { toResult(api.getAccount("Bearer $accessToken")) }

    suspend fun startEmailChange(accessToken: String): Result<EmailChangeProcess> =
        mapToResponse { toResult(api.startEmailChange("Bearer $accessToken")) }

    suspend fun startPasswordChange(accessToken: String): Result<PasswordChangeProcess> =
        mapToResponse { toResult(api.startPasswordChange("Bearer $accessToken")) }

    suspend fun startPhoneChange(accessToken: String): Result<PhoneChangeProcess> =
        mapToResponse { toResult(api.startPhoneChange("Bearer $accessToken")) }

    /**
     * The nickname is sent in the body, wrapped as SetNicknameRequest(value).
     */
    suspend fun setNickname(accessToken: String, nickname: String): Result<UserAccount> =
        mapToResponse { toResult(api.setNickname("Bearer $accessToken", SetNicknameRequest(nickname))) }
}

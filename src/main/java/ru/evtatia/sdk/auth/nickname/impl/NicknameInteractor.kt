package ru.evtatia.sdk.auth.nickname.impl

import ru.evtatia.sdk.auth.api.account.AccountRepository
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.nickname.NicknameInput
import ru.evtatia.sdk.auth.nickname.SetNicknameFail
import ru.evtatia.sdk.auth.nickname.SetNicknameSuccess

/**
 * Sets the account's nickname on the account API; the answer is the input the feature logic goes
 * on with.
 */
internal class NicknameInteractor(private val repository: AccountRepository) {

    suspend fun setNickname(accessToken: String, nickname: String): NicknameInput =
        repository.setNickname(accessToken, nickname).fold(
            onSuccess = { SetNicknameSuccess(it) },
            onFailure = { SetNicknameFail(it as Failure) }
        )
}

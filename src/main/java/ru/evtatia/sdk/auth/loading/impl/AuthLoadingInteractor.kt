package ru.evtatia.sdk.auth.loading.impl

import ru.evtatia.sdk.auth.api.login.LoginRepository
import ru.evtatia.sdk.auth.api.login.method.LoginErrorResponse
import ru.evtatia.sdk.auth.api.login.method.LoginRequest
import ru.evtatia.sdk.auth.api.login.method.LoginSuccessResponse
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.toFailure
import ru.evtatia.sdk.auth.loading.AuthLoading
import ru.evtatia.sdk.auth.loading.LoadingFailure
import ru.evtatia.sdk.auth.loading.LoginSuccess

/**
 * Starts the login process on the server.
 */
internal class AuthLoadingInteractor(private val loginRepository: LoginRepository) {

    suspend fun load(): AuthLoading.Action = loginRepository.login(LoginRequest()).fold(
        onSuccess = { response ->
            when (response) {
                is LoginSuccessResponse -> LoginSuccess(response.process, isForceLogin = false)
                is LoginErrorResponse -> LoadingFailure(response.error.toFailure())
            }
        },
        onFailure = { LoadingFailure(it as Failure) }
    )
}

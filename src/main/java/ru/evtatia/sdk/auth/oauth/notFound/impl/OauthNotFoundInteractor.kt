/*
 * Turns the not-found screen's two server calls into the events its reducer handles. register
 * starts a registration from the social account's login process and answers with the
 * registration's next stage. login opens a new login process with a default LoginRequest.
 */
package ru.evtatia.sdk.auth.oauth.notFound.impl

import ru.evtatia.sdk.auth.api.login.LoginRepository
import ru.evtatia.sdk.auth.api.login.method.LoginErrorResponse
import ru.evtatia.sdk.auth.api.login.method.LoginRequest
import ru.evtatia.sdk.auth.api.login.method.LoginSuccessResponse
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.TechnicalFailure
import ru.evtatia.sdk.auth.api.model.toFailure
import ru.evtatia.sdk.auth.api.registrationV2.RegistrationV2Repository
import ru.evtatia.sdk.auth.api.registrationV2.domain.LoginOauthRegistrationParams
import ru.evtatia.sdk.auth.api.registrationV2.domain.RegistrationType
import ru.evtatia.sdk.auth.oauth.notFound.Event
import ru.evtatia.sdk.auth.oauth.notFound.LoginFailure
import ru.evtatia.sdk.auth.oauth.notFound.LoginSuccess
import ru.evtatia.sdk.auth.oauth.notFound.RegistrationFailure
import ru.evtatia.sdk.auth.oauth.notFound.RegistrationSuccess

/**
 * The server calls of the not-found screen: a registration started with the social account's
 * login process ([RegistrationType.LOGIN_OAUTH]), or a new login.
 */
internal class OauthNotFoundInteractor(
    private val loginRepository: LoginRepository,
    private val registrationRepository: RegistrationV2Repository,
) {

    /**
     * A failure that is not a Failure becomes a TechnicalFailure, so a failed call always yields a
     * RegistrationFailure holding a Failure.
     */
    suspend fun register(processId: String): Event =
        registrationRepository.init(LoginOauthRegistrationParams(RegistrationType.LOGIN_OAUTH, processId)).fold(
            onSuccess = { RegistrationSuccess(it.nextRegistrationStage) },
            onFailure = { RegistrationFailure(it as? Failure ?: TechnicalFailure()) }
        )

    /**
     * A call that succeeds can still carry a LoginErrorResponse, whose error becomes a Failure; so
     * a login fails either with that error or with the call's own failure, wrapped as in register.
     */
    suspend fun login(): Event = loginRepository.login(LoginRequest()).fold(
        onSuccess = { response ->
            when (response) {
                is LoginSuccessResponse -> LoginSuccess(response.process)
                is LoginErrorResponse -> LoginFailure(response.error.toFailure())
            }
        },
        onFailure = { LoginFailure(it as? Failure ?: TechnicalFailure()) }
    )
}

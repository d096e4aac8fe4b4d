package ru.evtatia.sdk.auth.loading.impl

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.api.AuthOrigin
import ru.evtatia.sdk.auth.api.login.LoginRepository
import ru.evtatia.sdk.auth.api.login.method.LoginEnterOauthCodeErrorResponse
import ru.evtatia.sdk.auth.api.login.method.LoginEnterOauthCodeSuccessResponse
import ru.evtatia.sdk.auth.api.login.method.LoginErrorResponse
import ru.evtatia.sdk.auth.api.login.method.LoginRequest
import ru.evtatia.sdk.auth.api.login.method.LoginSuccessResponse
import ru.evtatia.sdk.auth.api.login.model.LoginProcessEnterOauthCode
import ru.evtatia.sdk.auth.api.model.ErrorOauthAccountNotConnected
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.SocialAccountFailure
import ru.evtatia.sdk.auth.api.model.TechnicalFailure
import ru.evtatia.sdk.auth.api.model.toFailure
import ru.evtatia.sdk.auth.api.registrationV2.RegistrationV2Repository
import ru.evtatia.sdk.auth.api.registrationV2.domain.IdentifierRegistrationParams
import ru.evtatia.sdk.auth.api.registrationV2.domain.RegistrationType
import ru.evtatia.sdk.auth.loading.AuthLoading
import ru.evtatia.sdk.auth.loading.HandleOauthResponse
import ru.evtatia.sdk.auth.loading.LoginSocialAccount
import ru.evtatia.sdk.auth.loading.OauthAccountNotConnected
import ru.evtatia.sdk.auth.loading.LoadingFailure
import ru.evtatia.sdk.auth.loading.LoginSuccess
import ru.evtatia.sdk.auth.loading.RegistrationSuccess

/**
 * Starts the flow's process on the server: a registration for [Config.ProcessType.REGISTRATION]
 * or a forced registration (an unknown account with auto-enrollment), else the login (the other
 * process types have no start call of their own).
 */
internal class AuthLoadingInteractor(
    private val loginRepository: LoginRepository,
    private val registrationRepository: RegistrationV2Repository,
    private val config: Config,
    private val isForcedRegistration: Boolean,
) {

    suspend fun load(): AuthLoading.Action =
        if (isForcedRegistration || config.processType in registrations) register() else login()

    // An enrollment starts the same registration process, its stages run as an enrollment.
    private val registrations = setOf(Config.ProcessType.REGISTRATION, Config.ProcessType.ENROLLMENT)

    private suspend fun login(): AuthLoading.Action = loginRepository.login(LoginRequest()).fold(
        onSuccess = { response ->
            when (response) {
                is LoginSuccessResponse -> (response.process as? LoginProcessEnterOauthCode)?.let(::LoginSocialAccount)
                    ?: LoginSuccess(response.process, isForceLogin = false)
                is LoginErrorResponse -> LoadingFailure(response.error.toFailure())
            }
        },
        onFailure = { LoadingFailure(it as Failure) }
    )

    /**
     * Sends a provider's answer to the login's enter-oauth-code step: the login goes on
     * with the process it answers; a social account connected to no account, or a refusal, is told.
     */
    suspend fun enterOauthCode(response: HandleOauthResponse): AuthLoading.Action {
        val process = response.oauthCode
        return loginRepository.enterOauthCode(process.processId, response.request).fold(
            onSuccess = { answer ->
                when (answer) {
                    is LoginEnterOauthCodeSuccessResponse -> LoginSuccess(answer.process, isForceLogin = false)
                    is LoginEnterOauthCodeErrorResponse -> (answer.error as? ErrorOauthAccountNotConnected)
                        ?.let { OauthAccountNotConnected(process.processId, it) }
                        ?: LoadingFailure(SocialAccountFailure(answer.error, process.oauthService))
                }
            },
            onFailure = { LoadingFailure(it as? Failure ?: TechnicalFailure()) }
        )
    }

    private suspend fun register(): AuthLoading.Action = registrationRepository.init(
        IdentifierRegistrationParams(RegistrationType.IDENTIFIER, AuthOrigin.valueOf(config.origin.name))
    ).fold(
        onSuccess = { RegistrationSuccess(it.nextRegistrationStage) },
        onFailure = { LoadingFailure(it as? Failure ?: TechnicalFailure()) }
    )
}

package ru.evtatia.sdk.auth.loading.impl

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.api.AuthOrigin
import ru.evtatia.sdk.auth.api.login.LoginRepository
import ru.evtatia.sdk.auth.api.login.method.LoginErrorResponse
import ru.evtatia.sdk.auth.api.login.method.LoginRequest
import ru.evtatia.sdk.auth.api.login.method.LoginSuccessResponse
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.TechnicalFailure
import ru.evtatia.sdk.auth.api.model.toFailure
import ru.evtatia.sdk.auth.api.registrationV2.RegistrationV2Repository
import ru.evtatia.sdk.auth.api.registrationV2.domain.IdentifierRegistrationParams
import ru.evtatia.sdk.auth.api.registrationV2.domain.RegistrationType
import ru.evtatia.sdk.auth.loading.AuthLoading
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
        if (isForcedRegistration || config.processType == Config.ProcessType.REGISTRATION) register() else login()

    private suspend fun login(): AuthLoading.Action = loginRepository.login(LoginRequest()).fold(
        onSuccess = { response ->
            when (response) {
                is LoginSuccessResponse -> LoginSuccess(response.process, isForceLogin = false)
                is LoginErrorResponse -> LoadingFailure(response.error.toFailure())
            }
        },
        onFailure = { LoadingFailure(it as Failure) }
    )

    private suspend fun register(): AuthLoading.Action = registrationRepository.init(
        IdentifierRegistrationParams(RegistrationType.IDENTIFIER, AuthOrigin.valueOf(config.origin.name))
    ).fold(
        onSuccess = { RegistrationSuccess(it.nextRegistrationStage) },
        onFailure = { LoadingFailure(it as? Failure ?: TechnicalFailure()) }
    )
}

/*
 * Starts a registration process by turning the domain RegistrationInitParams into one of two API
 * request bodies and sending it through repository.api.init with repository.origin. The fold on
 * the reply hands each of its three outcomes to a handler, and every handler returns a Result. A
 * response becomes a RegistrationInitResult with the next stage from ProcessMapper and the
 * tmxSessionId. An API error body is mapped by ApiErrorMapper, and a processing failure becomes
 * ProcessingRequestFailure carrying retryAfter.
 */
package ru.evtatia.sdk.auth.api.registrationV2

import okhttp3.Headers
import ru.evtatia.sdk.auth.api.ApiErrorMapper
import ru.evtatia.sdk.auth.api.AuthOrigin
import ru.evtatia.sdk.auth.api.model.ProcessingRequestFailure
import ru.evtatia.sdk.auth.api.registrationV2.api.method.RegistrationInitResponse
import ru.evtatia.sdk.auth.api.registrationV2.api.model.ApiOrigin
import ru.evtatia.sdk.auth.api.registrationV2.api.model.RegistrationRequestBase
import ru.evtatia.sdk.auth.api.registrationV2.api.model.RegistrationRequestIdentifier
import ru.evtatia.sdk.auth.api.registrationV2.api.model.RegistrationRequestLoginOauth
import ru.evtatia.sdk.auth.api.registrationV2.domain.IdentifierRegistrationParams
import ru.evtatia.sdk.auth.api.registrationV2.domain.LoginOauthRegistrationParams
import ru.evtatia.sdk.auth.api.registrationV2.domain.ProcessMapper
import ru.evtatia.sdk.auth.api.registrationV2.domain.RegistrationInitParams
import ru.evtatia.sdk.auth.api.registrationV2.domain.RegistrationInitResult
import ru.evtatia.sdk.auth.api.registrationV2.domain.RegistrationType
import ru.evtatia.sdk.core_api.ApiErrorBodyResponse
import ru.evtatia.sdk.core_api.ProcessApiResponseBody
import ru.evtatia.sdk.core_api.fold

/**
 * Holds one set of parameters; each invoke sends a new init request built from them and keeps
 * nothing from earlier replies.
 */
internal class RegistrationInitLambda(
    val repository: RegistrationApiRepository,
    val request: RegistrationInitParams,
) {

    suspend operator fun invoke(): Result<RegistrationInitResult> {
        // The when over request has no else branch, so it compiles only while these two subtypes
        // cover every RegistrationInitParams; a new subtype needs a branch here.
        return repository.api.init(
            request = when (val params = request) {
                is IdentifierRegistrationParams -> RegistrationRequestIdentifier(
                    type = when(params.type){
                        RegistrationType.IDENTIFIER -> RegistrationRequestBase.Type.IDENTIFIER
                        RegistrationType.LOGIN_OAUTH -> RegistrationRequestBase.Type.LOGIN_OAUTH
                    },
                    origin = when(params.origin){
                        // Only the identifier body carries an origin; every AuthOrigin constant is
                        // mapped explicitly, so adding one stops compilation until it is mapped.
                        AuthOrigin.WALLET -> ApiOrigin.WALLET
                        AuthOrigin.CHECKOUT -> ApiOrigin.CHECKOUT
                        AuthOrigin.CORPORATE_BANKING -> ApiOrigin.CORPORATE_BANKING
                    }
                )
                is LoginOauthRegistrationParams -> RegistrationRequestLoginOauth(
                    type = when(params.type){
                        // The type is copied from params, not fixed by the branch, so a
                        // LoginOauthRegistrationParams holding IDENTIFIER is sent as IDENTIFIER.
                        RegistrationType.IDENTIFIER -> RegistrationRequestBase.Type.IDENTIFIER
                        RegistrationType.LOGIN_OAUTH -> RegistrationRequestBase.Type.LOGIN_OAUTH
                    },
                    token = params.token
                )
            },
            origin = repository.origin
        ).fold(
            onResponse = ::onInitSuccess,
            onApiError = ::onInitError,
            onProcessFailure = ::onInitFailure,
        )
    }

    private fun onInitSuccess(response: RegistrationInitResponse, headers: Headers): Result<RegistrationInitResult> =
        Result.success(
            RegistrationInitResult(
                nextRegistrationStage = ProcessMapper.map(response.process),
                tmxSessionId = response.tmxSessionId
            )
        )

    private fun onInitError(response: ApiErrorBodyResponse): Result<RegistrationInitResult> =
        Result.failure(ApiErrorMapper.map(response))

    private fun onInitFailure(body: ProcessApiResponseBody): Result<RegistrationInitResult> =
        Result.failure(ProcessingRequestFailure(body.retryAfter))
}

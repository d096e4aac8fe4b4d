/*
 * Sends tokenSource's token, code and codeVerifier as an ExchangeTokenRequest through the
 * app-token API. A successful body maps to an ExchangeToken, and an ErrorResult gives null
 * instead.
 */
package spay.payment

import spay.seamlessAuth.core.data.network.dto.ExchangeTokenResponseDto
import spay.seamlessAuth.core.data.network.request.ExchangeTokenRequest

class ExchangeTokenUseCase(val appTokenApi: AppTokenApi) {

    suspend operator fun invoke(
        tokenSource: TokenSource,
        code: String,
        codeVerifier: String
    ): ExchangeToken? {
        // Requires the injected API to be an AppTokenApiImpl. Any other implementation throws
        // ClassCastException.
        val response = (appTokenApi as AppTokenApiImpl).exchangeToken(
            ExchangeTokenRequest(
                tokenSource.token,
                code,
                codeVerifier,
            )
        )

        return when (response) {
            is ErrorResult -> null
            is Permissions -> (response.body as ExchangeTokenResponseDto).toModel()
        }
    }
}

package spay.seamlessAuth.core.data.network.request

/**
 * Body of the app-token exchange: the stored app token with the code and its verifier.
 */
data class ExchangeTokenRequest(
    val appToken: String,
    val code: String,
    val codeVerifier: String,
)

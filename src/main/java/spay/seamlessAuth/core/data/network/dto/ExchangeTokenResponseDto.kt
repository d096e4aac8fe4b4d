package spay.seamlessAuth.core.data.network.dto

import spay.payment.ExchangeToken
import spay.payment.RedirectMode

/**
 * Reply of the app-token exchange, as Gson reads it.
 */
class ExchangeTokenResponseDto(
    val oidcUrl: String,
    val createTimeAppToken: Long,
    val typeAuth: RedirectMode?,
) {
    fun toModel() = ExchangeToken(oidcUrl, createTimeAppToken, typeAuth)
}

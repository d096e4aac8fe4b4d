/*
 * Holds an authorization token's oidcUrl, app token creation time and optional redirect mode;
 * toString prints them under the name ExchangeTokenModel.
 */
package spay.payment

/**
 * Модель токена авторизации.
 */
data class ExchangeToken(
    val oidcUrl: String,
    val createTimeAppToken: Long,
    val typeAuth: RedirectMode?,
) {
    override fun toString(): String =
        "ExchangeTokenModel(oidcUrl=$oidcUrl, createTimeAppToken=$createTimeAppToken, typeAuth=$typeAuth)"
}

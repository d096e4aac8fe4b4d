package spay.payment

import spay.seamlessAuth.core.data.model.entity.AppTokenEntity
import spay.seamlessAuth.core.data.network.request.ExchangeTokenRequest

/** The app token the exchange starts from (the session store keeps it). */
typealias TokenSource = AppTokenEntity

/**
 * The seamless-authorization server: exchanges an app token for the bank's sign-in address.
 */
interface AppTokenApi {
    suspend fun exchangeToken(request: ExchangeTokenRequest): ApiResult
}

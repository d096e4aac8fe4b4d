package spay.payment

import spay.sdk.domain.model.response.ErrorEntity

/**
 * Tells why a gateway call got no reply.
 */
interface NetworkErrorHandler {
    fun handle(error: Throwable): ErrorEntity
}

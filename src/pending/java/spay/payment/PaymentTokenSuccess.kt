/*
 * Success result wrapping the token response body; toString prints it under the name Success
 * rather than the class name.
 */
package spay.payment

import spay.sdk.domain.model.response.paymentToken.successResponse.PaymentTokenResponseBody

data class PaymentTokenSuccess(val paymentTokenResponseBody: PaymentTokenResponseBody) : PaymentTokenResult() {
    override fun toString(): String = "Success(paymentTokenResponseBody=$paymentTokenResponseBody)"
}

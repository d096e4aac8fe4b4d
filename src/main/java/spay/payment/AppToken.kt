/*
 * Payment target holding a URL and a return URL that defaults to the SDK scheme.
 */
package spay.payment

data class AppToken(
    val url: String,
    val returnUrl: String = "spaysdk://payment",
) : PaymentTarget()

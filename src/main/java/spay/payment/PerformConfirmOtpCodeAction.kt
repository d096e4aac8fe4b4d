/*
 * A PaymentEffect carrying a no-argument callback; being a data class, its equality compares that
 * callback.
 */
package spay.payment

internal data class PerformConfirmOtpCodeAction(private val effect: () -> Unit) : PaymentEffect()

/*
 * A PhoneConfirmationState data class that holds a phone and passes it to the parent.
 */
package spay.payment

internal data class ConfirmSuccess(
    val phone: String
) : PhoneConfirmationState(phone)

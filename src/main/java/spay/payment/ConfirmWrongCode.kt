/*
 * Screen state for a rejected confirmation code, with its description and phone.
 */
package spay.payment

data class ConfirmWrongCode(
    val description: Description,
    val phone: String
): ViewState()

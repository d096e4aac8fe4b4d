/*
 * A ConfirmCodeOutcome case holding a description text and a phone string.
 */
package spay.payment

data class ConfirmCodeLifetimeExpired(
	val description: TextValue,
	val phone: String,
) : ConfirmCodeOutcome()

/*
 * A BNPL outcome carrying the reason for a phone-number failure.
 */
package spay.payment

data class PhoneNumberFailure internal constructor(internal val reason: PhoneNumberFailureReason) : BnplOutcome() {
	/**
	 * This prints PhoneNumber, not PhoneNumberFailure.
	 */
	override fun toString(): String = "PhoneNumber(reason=$reason)"
}

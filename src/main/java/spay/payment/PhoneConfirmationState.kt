package spay.payment

/**
 * Base of the states of phone-number confirmation; each knows the phone it is for.
 */
abstract class PhoneConfirmationState(phone: String)

package spay.payment

/**
 * Why a phone number was refused (PhoneNumberFailure).
 */
abstract class PhoneNumberFailureReason

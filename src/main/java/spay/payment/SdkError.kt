package spay.payment

/**
 * Base of the errors the SDK's store handles (HandleCreateOtpSdkError).
 */
abstract class SdkError

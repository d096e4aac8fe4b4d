package spay.payment

/**
 * Base of the actions sent to the SDK's state store.
 */
abstract class SdkAction

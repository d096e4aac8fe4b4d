package spay.payment

/**
 * Base type of FallbackState.
 */
abstract class StateDescriptor

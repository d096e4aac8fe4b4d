package spay.payment

/**
 * Base type of DefaultCardState.
 */
abstract class CardStateBase

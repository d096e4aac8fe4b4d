package spay.payment

/**
 * Base type of ResetCardAction.
 */
abstract class CardAction

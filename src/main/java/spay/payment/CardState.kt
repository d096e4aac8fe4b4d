package spay.payment

/**
 * Base type of ErrorCardState, HandleBindingPayAnotherCard, NoneCardState.
 */
abstract class CardState

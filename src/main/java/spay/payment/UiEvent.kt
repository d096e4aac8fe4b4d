package spay.payment

/**
 * Base type of OnRedirectBtnClickedEvent.
 */
abstract class UiEvent

package spay.payment

/**
 * Base of the view states of the confirmation screens (ConfirmWrongCode).
 */
abstract class ViewState

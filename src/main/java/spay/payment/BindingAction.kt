package spay.payment

/**
 * Base type of BindingCancelAction, BindingConfirmAction, ConfirmCardAction.
 */
interface BindingAction

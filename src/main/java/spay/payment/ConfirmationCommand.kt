package spay.payment

/**
 * Base type of ConfirmScreenCommand.
 */
abstract class ConfirmationCommand

package spay.payment

/**
 * Base type of ContactScreenCommand.
 */
abstract class SupportCommand

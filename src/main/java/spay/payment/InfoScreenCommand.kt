package spay.payment

/**
 * Base type of ErrorScreenCommand, SpasiboScreenCommand.
 */
abstract class InfoScreenCommand

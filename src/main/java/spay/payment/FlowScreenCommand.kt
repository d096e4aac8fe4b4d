package spay.payment

/**
 * Base type of BnplScreenCommand, ListScreenCommand, PaymentScreenCommand.
 */
abstract class FlowScreenCommand

package spay.payment

/**
 * Base type of SdkAuthCommand.
 */
interface SdkCommand

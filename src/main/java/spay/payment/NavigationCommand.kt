package spay.payment

/**
 * Base type of ConfigScreenCommand, OtpScreenCommand.
 */
abstract class NavigationCommand

package spay.payment

/**
 * Base type of ProgressScreenCommand, TimerScreenCommand.
 */
abstract class LoadingCommand

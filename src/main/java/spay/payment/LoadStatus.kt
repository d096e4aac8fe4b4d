package spay.payment

/**
 * Base type of ErrorState, LoadingState.
 */
abstract class LoadStatus

package spay.payment

/**
 * Base type of EmptyState.
 */
abstract class ContentState

package spay.payment

/**
 * Base type of CancelledResult.
 */
abstract class ActionResult

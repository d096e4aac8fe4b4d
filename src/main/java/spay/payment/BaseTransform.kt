package spay.payment

/**
 * Base type of DefaultTransform.
 */
abstract class BaseTransform

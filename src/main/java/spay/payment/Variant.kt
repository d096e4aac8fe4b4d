package spay.payment

/**
 * Base type of DefaultVariant.
 */
interface Variant

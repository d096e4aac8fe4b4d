package spay.payment

/**
 * Base type of DefaultSerializer.
 */
abstract class BaseSerializer

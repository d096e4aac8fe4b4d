package spay.payment

/**
 * Base type of FooterHolder, HeaderHolder, ItemHolder.
 */
abstract class HolderType

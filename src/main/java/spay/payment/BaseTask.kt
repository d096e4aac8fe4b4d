package spay.payment

/**
 * Base type of SingletonTaskA, SingletonTaskB, SingletonTaskD.
 */
abstract class BaseTask

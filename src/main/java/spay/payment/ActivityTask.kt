package spay.payment

/**
 * Base type of DefaultBindingState, PassThroughSingleton.
 */
abstract class ActivityTask(val value: Boolean)

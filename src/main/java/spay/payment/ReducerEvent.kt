package spay.payment

/**
 * Base of the events the SDK's reducer handles.
 */
abstract class ReducerEvent

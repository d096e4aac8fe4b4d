package spay.payment

/**
 * Base type of BindingEventSource.
 */
interface EventSink

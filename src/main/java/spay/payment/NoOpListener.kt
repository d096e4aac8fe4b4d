package spay.payment

/** A view that hears nothing. */
object NoOpListener : EventSink

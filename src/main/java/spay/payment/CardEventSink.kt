package spay.payment

/**
 * Base type of NoneCardEvent.
 */
interface CardEventSink

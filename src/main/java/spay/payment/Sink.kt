package spay.payment

/**
 * Base type of DefaultSink.
 */
interface Sink

package spay.payment

/**
 * Base type of AbstractPayload, AlwaysTrueCheck, AlwaysTrueCheckAlt, ValueHolder.
 */
interface Listener

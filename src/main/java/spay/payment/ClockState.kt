package spay.payment

/**
 * Base type of ClockSnapshot.
 */
interface ClockState

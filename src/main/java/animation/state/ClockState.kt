package animation.state

/**
 * The initial and target values a clock's animation runs between.
 */
data class ClockState<T>(val initial: T, val target: T)

package animation.clock

/**
 * A clock of preview animations that knows how long its animation runs, in milliseconds.
 */
interface DurationClock {
    val maxDuration: Long
}

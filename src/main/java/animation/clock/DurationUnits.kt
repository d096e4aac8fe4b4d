package animation.clock

/**
 * Animation specs count milliseconds; the clock compares durations in nanoseconds.
 */
object DurationUnits {
    @JvmStatic
    fun fromSpecDuration(millis: Long): Long = millis * 1_000_000

    @JvmStatic
    fun toClockDuration(nanos: Long): Long = nanos / 1_000_000
}

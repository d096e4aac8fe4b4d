/*
 * Holds the calendar fields of one GMT moment next to a Long timestamp. Ordering uses only the
 * timestamp, while equals and hashCode use every field, so two dates can compare as 0 yet be
 * unequal when any calendar field differs.
 */
package app.date

import io.ktor.util.date.Month
import io.ktor.util.date.WeekDay

/**
 * A GMTDate that represents date/time
 */
public class GMTDate(
    public val seconds: Int,
    public val minutes: Int,
    public val hours: Int,
    public val dayOfWeek: WeekDay,
    public val dayOfMonth: Int,
    public val dayOfYear: Int,
    public val month: Month,
    public val year: Int,
    public val timestamp: Long
) : Comparable<GMTDate> {
    /**
     * Orders by timestamp alone and ignores the calendar fields. For example, timestamps 5 and 9
     * give a negative result whatever the other fields hold.
     */
    public fun compareTimestamp(other: GMTDate): Int {
        return timestamp.compareTo(other.timestamp)
    }

    override fun compareTo(other: GMTDate): Int {
        return compareTimestamp(other)
    }

    /**
     * Reference identity short-circuits the check; otherwise all nine fields must match, including
     * the timestamp.
     */
    override fun equals(other: Any?): Boolean = this === other || (
        other is GMTDate &&
            seconds == other.seconds &&
            minutes == other.minutes &&
            hours == other.hours &&
            dayOfWeek == other.dayOfWeek &&
            dayOfMonth == other.dayOfMonth &&
            dayOfYear == other.dayOfYear &&
            month == other.month &&
            year == other.year &&
            timestamp == other.timestamp
        )

    /**
     * Folds the fields in the same order as equals, multiplying by 31 at each step, so dates that
     * are equal get the same hash.
     */
    override fun hashCode(): Int =
        ((((((((seconds.hashCode() * 31 + minutes.hashCode()) * 31 + hours.hashCode()) * 31 +
            dayOfWeek.hashCode()) * 31 + dayOfMonth.hashCode()) * 31 + dayOfYear.hashCode()) * 31 +
            month.hashCode()) * 31 + year.hashCode()) * 31 + timestamp.hashCode())

    override fun toString(): String =
        "GMTDate(seconds=$seconds, minutes=$minutes, hours=$hours, dayOfWeek=$dayOfWeek, " +
            "dayOfMonth=$dayOfMonth, dayOfYear=$dayOfYear, month=$month, year=$year, " +
            "timestamp=$timestamp)"

    public companion object {
        public val START: GMTDate = GMTDate(0L)
    }
}

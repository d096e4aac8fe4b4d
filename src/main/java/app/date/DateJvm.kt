package app.date

import io.ktor.util.date.Month
import io.ktor.util.date.WeekDay
import java.util.Calendar
import java.util.TimeZone

/**
 * The GMT date of [timestamp] (milliseconds since the epoch), or of now when it is null.
 */
public fun GMTDate(timestamp: Long? = null): GMTDate {
    val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
    if (timestamp != null) calendar.timeInMillis = timestamp
    return GMTDate(
        calendar.get(Calendar.SECOND),
        calendar.get(Calendar.MINUTE),
        calendar.get(Calendar.HOUR_OF_DAY),
        // Calendar counts days from SUNDAY = 1, WeekDay from MONDAY = 0
        WeekDay.from((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7),
        calendar.get(Calendar.DAY_OF_MONTH),
        calendar.get(Calendar.DAY_OF_YEAR),
        Month.from(calendar.get(Calendar.MONTH)),
        calendar.get(Calendar.YEAR),
        calendar.timeInMillis
    )
}

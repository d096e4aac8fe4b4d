package ru.evtatia.sdk.auth.utils

import java.security.SecureRandom

/**
 * Returns a random integer within a range
 *
 * @param from the lower limit of range (inclusive)
 * @param until the upper limit of range (exclusive)
 * @throws IllegalArgumentException if range is invalid
 */
internal fun SecureRandom.nextRandomInt(from: Int, until: Int): Int {
    require(until > from) { IllegalArgumentException("Random range is empty: [$from, $until).") }

    // nextInt(diff) yields 0 to diff - 1, so from = 5, until = 8 gives 5, 6 or 7.
    val diff = until - from
    return nextInt(diff) + from
}

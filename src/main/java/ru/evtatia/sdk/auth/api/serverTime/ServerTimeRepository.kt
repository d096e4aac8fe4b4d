package ru.evtatia.sdk.auth.api.serverTime

import org.threeten.bp.OffsetDateTime

/**
 * The time that process expiry is checked against.
 */
class ServerTimeRepository(private val clock: () -> OffsetDateTime = { OffsetDateTime.now() }) {
    fun getCurrentDateTime(): OffsetDateTime = clock()
}

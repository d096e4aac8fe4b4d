package ru.evtatia.sdk.auth.api.serverTime

import org.threeten.bp.OffsetDateTime

/**
 * The clock that process expiry times (given by the server) are compared with.
 */
class ServerTimeRepository {
    fun now(): OffsetDateTime = OffsetDateTime.now()
}

package ru.evtatia.sdk.auth.api.serverTime

import org.threeten.bp.OffsetDateTime

/**
 * The time that process expiry is checked against: this device's clock.
 */
class ServerTimeRepository {
    fun getCurrentDateTime(): OffsetDateTime = OffsetDateTime.now()
}

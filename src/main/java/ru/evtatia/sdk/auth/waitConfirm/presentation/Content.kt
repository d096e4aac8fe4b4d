/*
 * Holds the estimated time that the wait-confirmation screen counts down to.
 */
package ru.evtatia.sdk.auth.waitConfirm.presentation

import org.threeten.bp.OffsetDateTime

internal data class Content(
    val estimation: OffsetDateTime
)

/*
 * Public input that carries the estimated confirmation time into the bottom sheet.
 */
package ru.evtatia.sdk.auth.waitConfirm.presentation

import org.threeten.bp.OffsetDateTime

data class WaitConfirmationBottomSheetData(
    val estimation: OffsetDateTime
)

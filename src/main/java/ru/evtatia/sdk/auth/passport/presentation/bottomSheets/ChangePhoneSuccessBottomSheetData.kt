/*
 * Immutable value holder carrying one nullable phone string.
 */
package ru.evtatia.sdk.auth.passport.presentation.bottomSheets

/**
 * Being a data class, it has value-based equals, hashCode and copy.
 */
internal data class ChangePhoneSuccessBottomSheetData(
    val phone: String?,
)

/*
 * Holds the email shown in the title and whether the user had an email before.
 */
package ru.evtatia.sdk.auth.passport.presentation.bottomSheets

data class ChangeEmailSuccessBottomSheetData(
    val email: String?,
    val userHadEmail: Boolean,
)

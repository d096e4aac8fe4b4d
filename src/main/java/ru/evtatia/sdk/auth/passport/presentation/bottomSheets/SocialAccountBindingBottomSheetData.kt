/*
 * Pairs a title string with an action label string, both given as plain text.
 */
package ru.evtatia.sdk.auth.passport.presentation.bottomSheets

data class SocialAccountBindingBottomSheetData(
    val title: String,
    val actionText: String
)

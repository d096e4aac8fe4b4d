/*
 * Declares the private JSON key names for a localization: one for its language code and one for
 * each dialog text, covering headers, body and advertising texts, check boxes, buttons and the
 * publisher update text.
 */
@file:JvmName("LocalizationKt")

package games.my.mrgs.gdpr.internal

private const val J_LANGUAGE = "language"
private const val J_GDPR_HEADER = "gdpr_header"
private const val J_GDPR_UPDATE_HEADER = "gdpr_update_header"
private const val J_GDPR_TEXT = "gdpr_text"
private const val J_GDPR_UPDATE_TEXT = "gdpr_update_text"
private const val J_GDPR_UPDATE_CHECK_BOX = "gdpr_update_check_box"
private const val J_GDPR_ADVERTISING_TEXT = "gdpr_advertising_text"
private const val J_GDPR_ADVERTISING_CHECK_BOX = "gdpr_advertising_check_box"
private const val J_GDPR_SUBMIT_BUTTON = "gdpr_submit_button"
private const val J_GDPR_CONTINUE_BUTTON = "gdpr_continue_button"
private const val J_GDPR_PUBLISHER_UPDATE_TEXT = "gdpr_publisher_update_text"

package ru.evtatia.sdk.auth

/**
 * String resources of the auth screens.
 */
object AuthStrings {
    val expireTitle: Int = R.string.auth_expire_title
    val enrollmentExpiredMessage: Int = R.string.auth_enrollment_expired_message
    val loginExpiredMessage: Int = R.string.auth_login_expired_message
    val defaultExpiredMessage: Int = R.string.auth_default_expired_message
    val positiveButton: Int = R.string.auth_positive_button
    val notice: Int = R.string.auth_default_error
    val timeMinutesSeconds: Int = R.string.auth_time_minutes_seconds
    val timeSeconds: Int = R.string.auth_time_seconds
    val waitConfirmationTitle: Int = R.string.auth_wait_confirmation_title
    val waitConfirmationSubtitle: Int = R.string.auth_wait_confirmation_subtitle
    val waitConfirmationMessage: Int = R.string.auth_wait_confirmation_message
    val waitConfirmationCancel: Int = R.string.auth_wait_confirmation_cancel
    val activityNotFoundError: Int = R.string.auth_activity_not_found_error
    val errorNotice: Int = R.string.auth_error_notice
    val failureNotice: Int = R.string.auth_error_notice
    val errorMessage: Int = R.string.auth_error_notice
    val qrAuthFailureTitle: Int = R.string.auth_qr_failure_title
    val qrAuthFailureSubtitle: Int = R.string.auth_qr_failure_subtitle
    val qrAuthFailureErrorTitle: Int = R.string.auth_qr_failure_error_title
    val qrAuthFailureErrorSubtitle: Int = R.string.auth_qr_failure_error_subtitle
    val qrAuthFailureRulesViolationTitle: Int = R.string.auth_qr_failure_rules_violation_title
    val qrAuthFailureRetryScan: Int = R.string.auth_qr_failure_retry_scan
    val qrAuthSuccessTitle: Int = R.string.auth_qr_success_title
    val qrAuthSuccessSubtitle: Int = R.string.auth_qr_success_subtitle
    val qrAuthSuccessAction: Int = R.string.auth_qr_success_action
    val sberIdError: Int = R.string.auth_default_error
    val changeEmailTitle: Int = R.string.auth_change_email_title
    val changeEmailMessage: Int = R.string.auth_change_email_message
    val changeEmailPositiveButton: Int = R.string.auth_change_email_positive
    val changeEmailNegativeButton: Int = R.string.auth_change_email_negative
    val changePasswordTitle: Int = R.string.auth_change_password_title
    val changePasswordMessage: Int = R.string.auth_change_password_message
    val changePasswordPositiveButton: Int = R.string.auth_change_password_positive
    val changePasswordNegativeButton: Int = R.string.auth_change_password_negative
    val changePhoneTitle: Int = R.string.auth_change_phone_title
    val changePhoneMessage: Int = R.string.auth_change_phone_message
    val changePhonePositiveButton: Int = R.string.auth_change_phone_positive
    val changePhoneNegativeButton: Int = R.string.auth_change_phone_negative
    val openSocialAccountMessage: Int = R.string.auth_open_social_account_message
    val openSocialAccountPositiveButton: Int = R.string.auth_open_social_account_positive
    val openSocialAccountNegativeButton: Int = R.string.auth_open_social_account_negative
    val unbindSocialAccountMessage: Int = R.string.auth_unbind_social_account_message
    val unbindSocialAccountPositiveButton: Int = R.string.auth_unbind_social_account_positive
    val unbindSocialAccountNegativeButton: Int = R.string.auth_unbind_social_account_negative
    val sberName: Int = R.string.ym_oauth_service_sber
    val vkName: Int = R.string.ym_oauth_service_vk
    val esiaName: Int = R.string.ym_oauth_service_esia
    val changeEmailSuccessTitleUpdated: Int = R.string.auth_change_email_success_title_updated
    val changeEmailSuccessTitleAdded: Int = R.string.auth_change_email_success_title_added
    val changeEmailSuccessText: Int = R.string.auth_change_email_success_text
    val changePhoneSuccessTitle: Int = R.string.auth_change_phone_success_title
    val changePhoneSuccessText: Int = R.string.auth_change_phone_success_text
    val successBottomSheetButton: Int = R.string.auth_success_bottom_sheet_button
}

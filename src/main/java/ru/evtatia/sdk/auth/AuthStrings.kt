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
    val socialAccountErrorTitle: Int = R.string.auth_social_account_error_title
    val socialAccountErrorAction: Int = R.string.auth_social_account_error_action
    val errorAction: Int = R.string.auth_action_try_again
    val errorMessage: Int = R.string.auth_default_error
    val defaultError: Int = R.string.auth_default_error
    val defaultErrorMessage: Int = R.string.auth_default_error
    val acceptTermsPartnerSdkVersion: Int = R.string.auth_accept_terms_partner_sdk_version
}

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
    val createAccountTitle: Int = R.string.auth_create_account_title
    val authFinishingSuccessTitle: Int = R.string.auth_finishing_success_title
    val authFinishingSuccessDescription: Int = R.string.auth_finishing_success_description
    val authFinishingSuccessAccess: Int = R.string.auth_finishing_success_access
    val authFinishingSuccessReject: Int = R.string.auth_finishing_success_reject
    val actionRetry: Int = R.string.auth_action_try_again
    val resetDialogTitle: Int = R.string.auth_reset_dialog_title
    val resetDialogContent: Int = R.string.auth_reset_dialog_content
    val resetDialogConfirm: Int = R.string.auth_reset_dialog_confirm
    val resetDialogDismiss: Int = R.string.auth_reset_dialog_dismiss
    val title: Int = R.string.auth_aux_token_title
    val subtitle: Int = R.string.auth_aux_token_subtitle
    val accessButton: Int = R.string.auth_aux_token_access
    val denyButton: Int = R.string.auth_aux_token_deny
    val auxTokenDialogTitle: Int = R.string.auth_allow_access_dialog_title
    val auxTokenDialogText: Int = R.string.auth_allow_access_dialog_message
    val auxTokenDialogPositiveButton: Int = R.string.auth_allow_access_dialog_positive_action
    val auxTokenDialogNegativeButton: Int = R.string.auth_allow_access_dialog_negative_action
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
    val auth_default_error: Int = R.string.auth_default_error
    val errorNoticeText: Int = R.string.auth_default_error
    val emailEnterTitle: Int = R.string.auth_email_enter_title
    val emailEnterSubtitle: Int = R.string.auth_email_enter_subtitle
    val emailEnterSubtitleRegistration: Int = R.string.auth_email_enter_subtitle_registration
    val emailEnterSubtitlePasswordRecovery: Int = R.string.auth_email_enter_subtitle_password_recovery
    val emailEnterLabel: Int = R.string.auth_email_enter_label
    val emailEnterHint: Int = R.string.auth_email_enter_hint
    val emailEnterAction: Int = R.string.auth_email_enter_action
    val failureNotice: Int = R.string.auth_error_notice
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
    val technicalSupportButton: Int = R.string.auth_technical_support_button
    val openLinkError: Int = R.string.auth_open_link_error
    val phoneEnterDescription: Int = R.string.auth_phone_enter_description
    val changePhoneDescription: Int = R.string.auth_change_phone_description
    val phoneEnterTitle: Int = R.string.auth_phone_enter_title
    val phoneEnterLabel: Int = R.string.auth_phone_enter_label
    val selectCountryTitle: Int = R.string.auth_select_country_title
    val phoneEnterButton: Int = R.string.auth_phone_enter_button
    val noPhoneButton: Int = R.string.auth_no_phone_button
    val accountCreatedDetail: Int = R.string.auth_account_created_detail
    val phoneCountriesTitle: Int = R.string.auth_phone_countries_title
    val errorText: Int = R.string.auth_default_error
}

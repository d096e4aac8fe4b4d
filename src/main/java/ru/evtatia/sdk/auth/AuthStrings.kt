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
}

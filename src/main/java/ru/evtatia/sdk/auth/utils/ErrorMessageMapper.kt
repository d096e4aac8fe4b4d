/*
 * Turns failures and process errors from the auth API into user-facing text taken from string
 * resources through the given context. getFailureMessage picks a branch by failure type. For
 * feature and social-account failures it hands the wrapped error to getProcessErrorMessage. For
 * social-account failures it then puts the provider name from getProviderName into that text. Any
 * type no branch matches gets the generic unknown-error string instead of an exception.
 */
package ru.evtatia.sdk.auth.utils

import android.content.Context
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider
import ru.evtatia.sdk.auth.api.model.ErrorAccountForRecoveryNotFound
import ru.evtatia.sdk.auth.api.model.ErrorAccountNotFound
import ru.evtatia.sdk.auth.api.model.ErrorCodeExpired
import ru.evtatia.sdk.auth.api.model.ErrorContactTechnicalSupport
import ru.evtatia.sdk.auth.api.model.ErrorEmailAlreadyTaken
import ru.evtatia.sdk.auth.api.model.ErrorEmailQuarantined
import ru.evtatia.sdk.auth.api.model.ErrorFraudSuspected
import ru.evtatia.sdk.auth.api.model.ErrorInvalidCode
import ru.evtatia.sdk.auth.api.model.ErrorInvalidOauthSecret
import ru.evtatia.sdk.auth.api.model.ErrorInvalidPassword
import ru.evtatia.sdk.auth.api.model.ErrorInvalidPasswordOrAccount
import ru.evtatia.sdk.auth.api.model.ErrorMaxSucceededPasswordAttemptsReached
import ru.evtatia.sdk.auth.api.model.ErrorMaxWrongPasswordAttemptsReached
import ru.evtatia.sdk.auth.api.model.ErrorPasswordRequirementsViolated
import ru.evtatia.sdk.auth.api.model.ErrorPhoneIsAlreadyAssignedToAccountWithoutEmail
import ru.evtatia.sdk.auth.api.model.ErrorPhoneIsSameAsCurrent
import ru.evtatia.sdk.auth.api.model.ErrorSocialAccountAlreadyBound
import ru.evtatia.sdk.auth.api.model.ErrorTooFrequentlyResend
import ru.evtatia.sdk.auth.api.model.ErrorTooManyLinkedAccountsToPhone
import ru.evtatia.sdk.auth.api.model.ErrorUserTemporaryBanned
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.FeatureFailure
import ru.evtatia.sdk.auth.api.model.IllegalParametersFailure
import ru.evtatia.sdk.auth.api.model.NetworkConnectionFailure
import ru.evtatia.sdk.auth.api.model.ProcessError
import ru.evtatia.sdk.auth.api.model.RegistrationProcessError
import ru.evtatia.sdk.auth.api.model.RegistrationRuleViolationFailure
import ru.evtatia.sdk.auth.api.model.RegistrationRuleViolationType
import ru.evtatia.sdk.auth.api.model.SocialAccountAuthFailure
import ru.evtatia.sdk.auth.api.model.SocialAccountFailure

/**
 * Holds no state except the context, and every lookup resolves strings against it, so that
 * context's resources and locale decide the language of the messages.
 */
internal class ErrorMessageMapper(
    val context: Context
) {

    /**
     * Maps the three handled providers to their display names; any other provider gets an empty
     * name, which then fills the placeholder in social-account messages.
     */
    fun getProviderName(serviceProvider: OauthServiceProvider): String {
        return when (serviceProvider) {
            OauthServiceProvider.VK -> context.getString(R.string.ym_oauth_service_vk)
            OauthServiceProvider.SBER -> context.getString(R.string.ym_oauth_service_sber)
            OauthServiceProvider.ESIA -> context.getString(R.string.ym_oauth_service_esia)
            else -> ""
        }
    }

    /**
     * Branches are tested from top to bottom and the first type match wins, so a failure that fits
     * several checked types takes the earliest branch.
     */
    fun getFailureMessage(failure: Failure): String = when {
        failure is NetworkConnectionFailure -> context.getString(R.string.ym_network_connection_failure)

        failure is FeatureFailure -> getProcessErrorMessage(failure.error)

        failure is SocialAccountFailure -> {
            // The process-error text serves as a format pattern that String.format fills with the
            // provider name. A pattern with one %s and provider VK yields the text with the VK
            // display name in that spot. A pattern with no placeholder comes back unchanged,
            // because extra format arguments are ignored.
            val processError = getProcessErrorMessage(failure.error)
            String.format(processError, getProviderName(failure.service))
        }

        failure is IllegalParametersFailure -> context.getString(R.string.ym_illegal_params_failure)

        failure is SocialAccountAuthFailure ->
            context.getString(R.string.ym_social_account_auth_failure)

        // This inner when has no else branch, so it must list every RegistrationRuleViolationType
        // constant; a new constant fails compilation until it gets a message here.
        failure is RegistrationRuleViolationFailure -> when (failure.rule) {
            RegistrationRuleViolationType.EMAIL_ALREADY_TAKEN -> context.getString(R.string.ym_register_process_email_already_taken)
            RegistrationRuleViolationType.PHONE_NUMBER_LIMIT_REACHED -> context.getString(R.string.ym_registration_rule_violation_phone_number_limit_reached)
        }

        else -> context.getString(R.string.ym_unknown_error)
    }

    /**
     * Accepts null: a null error matches none of the type checks and falls through to the
     * unknown-error text. Password-requirement violations show the error's own title instead of a
     * resource string.
     */
    fun getProcessErrorMessage(e: ProcessError?): String = when (e) {
        is RegistrationProcessError -> when (e) {
            // This nested when is used as a value without an else branch, so it must cover every
            // RegistrationProcessError case; a new case must be mapped here before the code
            // compiles.
            RegistrationProcessError.AuthorizationIssueLimitExceeded -> context.getString(R.string.ym_authorization_issue_limit_exceeded)
            RegistrationProcessError.EmailAlreadyTaken -> context.getString(R.string.ym_register_process_email_already_taken)
            RegistrationProcessError.FatalError -> context.getString(R.string.ym_fatal_error)
            RegistrationProcessError.PhoneNumberLimitReached -> context.getString(R.string.ym_registration_rule_violation_phone_number_limit_reached)
            RegistrationProcessError.ProcessExpired -> context.getString(R.string.ym_process_expired)
            RegistrationProcessError.RegistrationForbidden -> context.getString(R.string.ym_registration_rule_violation_registration_forbidden)
        }

        is ErrorPasswordRequirementsViolated -> e.title

        is ErrorTooManyLinkedAccountsToPhone -> context.getString(R.string.ym_error_unknown_format_desc)

        is ErrorInvalidCode -> when (e.attemptsLeft) {
            // attemptsLeft selects the text. A value of 0 gives the last-attempt confirm-code
            // string and 1 gives the string for zero remaining. Any other count, including
            // negatives, gives the many-remaining string.
            0 -> context.getString(R.string.ym_last_attempt_confirm_code)
            1 -> context.getString(R.string.ym_last_code_attempt_with_0_remaining)
            else -> context.getString(R.string.ym_last_code_attempts_with_many_remaining)
        }

        is ErrorCodeExpired -> context.getString(R.string.ym_code_expired)

        is ErrorEmailAlreadyTaken -> context.getString(R.string.ym_email_already_taken)

        is ErrorEmailQuarantined -> context.getString(R.string.ym_email_quarantined_error_message)

        is ErrorTooFrequentlyResend -> context.getString(R.string.ym_too_frequently_resend)

        is ErrorUserTemporaryBanned -> context.getString(R.string.ym_user_temporary_banned)

        is ErrorFraudSuspected -> context.getString(R.string.ym_fraud_suspected)

        is ErrorInvalidPasswordOrAccount -> context.getString(R.string.ym_invalid_password_or_account_with_captcha_setting)

        is ErrorInvalidPassword -> context.getString(R.string.ym_invalid_password)

        is ErrorAccountNotFound -> context.getString(R.string.ym_account_with_provided_id_not_found)

        is ErrorMaxWrongPasswordAttemptsReached -> context.getString(R.string.ym_wrong_password_attempts_exceeded)

        is ErrorMaxSucceededPasswordAttemptsReached -> context.getString(R.string.ym_confirmed_password_attempts_exceeded)

        is ErrorContactTechnicalSupport -> context.getString(R.string.ym_contact_technical_support)

        is ErrorPhoneIsAlreadyAssignedToAccountWithoutEmail -> context.getString(R.string.ym_error_phone_is_already_assigned_to_account_without_email)

        is ErrorPhoneIsSameAsCurrent -> context.getString(R.string.ym_error_phone_is_same_as_current)

        is ErrorAccountForRecoveryNotFound -> context.getString(R.string.ym_account_not_found)

        is ErrorSocialAccountAlreadyBound -> context.getString(R.string.ym_error_social_account_already_bound)

        is ErrorInvalidOauthSecret -> context.getString(R.string.ym_error_invalid_oauth_secret)

        else -> context.getString(R.string.ym_unknown_error)
    }
}

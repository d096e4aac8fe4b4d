/*
 * Exposes string ids as public static ints that screens read. The first group copies values from
 * the generated R.string constants, and the rest are fixed numbers. No field is final, so any code
 * can reassign one, and every later read sees the new value.
 */
package ru.evtatia.sdk.two_fa;

public abstract class StringIds {
    // The strings the screens name; the numbered ids below stand for resources this build does not hold.
    public static int accessDeniedError = R.string.u6_access_denied_error;
    /**
     * Each of these R-based fields takes its value when StringIds is first initialized. Later
     * changes to R are not tracked by these fields.
     */
    public static int activeSessionExpiredError = R.string.u6_active_session_expired_error;
    public static int confirmationError = R.string.u6_confirmation_error;
    public static int confirmationState1Error = R.string.u6_confirmation_state1_error;
    public static int confirmationState2Error = R.string.u6_confirmation_state2_error;
    public static int genericError = R.string.u6_generic_error;
    public static int networkConnectionError = R.string.u6_network_connection_error;
    public static int serverUnavailableError = R.string.u6_server_unavailable_error;
    public static int serviceNotAvailableTitle = R.string.u6_service_not_available_title;
    public static int serviceNotAvailableSubtitle = R.string.u6_service_not_available_subtitle;
    public static int serviceNotAvailableAction = R.string.u6_service_not_available_action;
    public static int snackActionRetry = R.string.u6_snack_action_retry;
    public static int supportButtonText = R.string.u6_support_button_text;
    public static int emailConfirmTitle = R.string.u6_email_confirm_title;
    public static int emailConfirmDescription = R.string.u6_email_confirm_description;
    public static int emailConfirmCodeHint = R.string.u6_email_confirm_code_hint;
    public static int emailConfirmNext = R.string.u6_email_confirm_next;
    public static int emailConfirmResend = R.string.u6_email_confirm_resend;
    public static int emailConfirmResendTimer = R.string.u6_email_confirm_resend_timer;
    public static int smsConfirmTitle = R.string.u6_sms_confirm_title;
    public static int smsConfirmDescription = R.string.u6_sms_confirm_description;
    public static int smsConfirmResend = R.string.u6_sms_confirm_resend;
    public static int smsConfirmResendTimer = R.string.u6_sms_confirm_resend_timer;
    /**
     * stringId27 to stringId32 are declared before stringId01. None of these initializers reads
     * another field, so their declaration order does not change any value.
     */
    public static int stringId27 = 2131952959;
    public static int stringId28 = 2131952960;
    public static int stringId29 = 2131952961;
    public static int stringId30 = 2131952962;
    public static int stringId31 = 2131952963;
    public static int stringId32 = 2131952964;
    /**
     * The fixed values from stringId01 up to stringId32 are consecutive ints, each one more than
     * the last.
     */
    public static int stringId01 = 2131952933;
    public static int stringId02 = 2131952934;
    public static int stringId03 = 2131952935;
    public static int stringId04 = 2131952936;
    public static int stringId05 = 2131952937;
    public static int stringId06 = 2131952938;
    public static int stringId07 = 2131952939;
    public static int stringId08 = 2131952940;
    public static int stringId09 = 2131952941;
    public static int stringId10 = 2131952942;
    public static int stringId11 = 2131952943;
    public static int stringId12 = 2131952944;
    public static int stringId13 = 2131952945;
    public static int stringId14 = 2131952946;
    public static int stringId15 = 2131952947;
    public static int stringId16 = 2131952948;
    public static int stringId17 = 2131952949;
    public static int stringId18 = 2131952950;
    public static int stringId19 = 2131952951;
    public static int stringId20 = 2131952952;
    public static int stringId21 = 2131952953;
    public static int stringId22 = 2131952954;
    public static int stringId23 = 2131952955;
    public static int stringId24 = 2131952956;
    public static int stringId25 = 2131952957;
    public static int stringId26 = 2131952958;
}

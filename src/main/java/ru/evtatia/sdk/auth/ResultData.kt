package ru.evtatia.sdk.auth

/**
 * What the auth flow hands back to the host application when it ends: [phone] once a phone number
 * is confirmed.
 */
class ResultData {
    var phone: String? = null

    /** Whether the profile's account has an email. */
    var userHasEmail: Boolean = false

    /** Whether the profile's account was changed in this flow. */
    var userAccountWasUpdated: Boolean = false

    /** Whether the password step of a login was reached by a forced login. */
    var isForceLogin: Boolean = false
}

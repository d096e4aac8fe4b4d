package ru.evtatia.sdk.auth

/**
 * What the auth flow hands back to the host application when it ends: [phone] once a phone number
 * is confirmed.
 */
class ResultData {
    var phone: String? = null
}

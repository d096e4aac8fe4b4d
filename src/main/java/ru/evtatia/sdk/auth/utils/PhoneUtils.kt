package ru.evtatia.sdk.auth.utils

import com.google.i18n.phonenumbers.PhoneNumberUtil

/**
 * The phone number in international format ("+7 800 000-00-00"); a number that does not parse (it
 * needs its leading '+') is kept as it is.
 */
internal fun String.formatAndMaskNumber(): String {
    val util = PhoneNumberUtil.getInstance()
    return runCatching { util.format(util.parse(this, null), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL) }
        .getOrDefault(this)
}

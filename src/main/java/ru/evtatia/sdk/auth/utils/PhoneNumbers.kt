package ru.evtatia.sdk.auth.utils

import com.google.i18n.phonenumbers.PhoneNumberUtil

/** The phone number parser and checker of the auth screens. */
internal val phoneNumberUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()

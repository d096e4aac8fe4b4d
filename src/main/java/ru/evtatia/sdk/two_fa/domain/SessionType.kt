package ru.evtatia.sdk.two_fa.domain

import kotlinx.serialization.Serializable

/**
 * How the code is delivered. Route arguments carry it, so it is serializable.
 */
@Serializable
enum class SessionType { EMAIL_SMS, EMAIL, EMAIL_CALL, SMS, UNKNOWN_ENUM }

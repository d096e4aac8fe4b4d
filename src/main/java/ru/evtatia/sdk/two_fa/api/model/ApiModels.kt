package ru.evtatia.sdk.two_fa.api.model

/** The session types of the 2FA API; the names match the domain's SessionType. */
enum class ApiSessionType { EMAIL_SMS, EMAIL, EMAIL_CALL, SMS, UNKNOWN_ENUM }

/** Rules the server names when it refuses a code check. */
enum class CheckAuthSessionRuleViolationError { ACTIVE_SESSION_IS_EXPIRED, NO_ATTEMPTS_LEFT, INVALID_SECRET }

/** Rules the server names when it refuses to start a session. */
enum class StartAuthSessionRuleViolationError { VELOCITY_CHECK_ERROR }

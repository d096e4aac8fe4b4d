package ru.evtatia.sdk.auth.api.model

/**
 * enumerate all possible registration rule violations
 */
enum class RegistrationRuleViolationType {
    /**
     * Constant names are what gets parcelled, so renaming one breaks reading earlier values back.
     */
    EMAIL_ALREADY_TAKEN,
    PHONE_NUMBER_LIMIT_REACHED
}

package ru.evtatia.sdk.auth.api

/**
 * The kind of server process that a flow runs.
 */
enum class ProcessType {
    LOGIN,
    REGISTRATION,
    ENROLLMENT,
    PASSWORD_RECOVERY,
    CHANGE_PASSWORD,
    CHANGE_PHONE,
    CHANGE_EMAIL,
}

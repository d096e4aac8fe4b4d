package ru.evtatia.sdk.auth.router.auth

/**
 * The password recovery flow, named as the caller of the screens it opens (their analytics tell
 * recovery from a profile's password change by it).
 */
class PasswordRecoveryRoute

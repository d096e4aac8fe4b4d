package ru.evtatia.sdk.auth.login.impl

/**
 * The host's analytics for the login screen; the screen's logic reports no event of its own.
 */
interface LoginEnterAnalyticsLogger

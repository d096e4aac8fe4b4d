/*
 * Holds the AnalyticsLogger for the email confirmation flow and has no behaviour of its own.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.analytics.AnalyticsLogger

internal class ConfirmEmailAnalyticsHolder(
    val analyticsLogger: AnalyticsLogger
)

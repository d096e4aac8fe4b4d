/*
 * Wraps a single AnalyticsLogger, exposed as a public property, with no behavior of its own.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.analytics.AnalyticsLogger

class EnterPhoneAnalytics(
    val analyticsLogger
    : AnalyticsLogger
)

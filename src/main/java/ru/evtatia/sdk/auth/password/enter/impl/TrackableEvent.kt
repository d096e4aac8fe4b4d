package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.auth.analytics.AnalyticsLogger

/**
 * Where the password screen reports its analytics events.
 */
internal class TrackableEvent(val reporter: AnalyticsLogger)

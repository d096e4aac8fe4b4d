package ru.evtatia.sdk.auth.acceptTerms.impl

import ru.evtatia.sdk.auth.analytics.AnalyticsLogger

/**
 * Where the accept-terms screen reports its events.
 */
internal class AcceptTermsAnalyticsTracker(val analyticsLogger: AnalyticsLogger)

/*
 * Carries an AnalyticsLogger for email entry; only this module can construct it.
 */
package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.analytics.AnalyticsLogger

class EmailEnterAnalytics internal constructor(val analyticsLogger: AnalyticsLogger) {
}

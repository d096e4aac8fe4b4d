/*
 * Holds an AnalyticsLogger and exposes it unchanged as a public property.
 */
package ru.evtatia.sdk.auth.phone.confirm.impl

import ru.evtatia.sdk.auth.analytics.AnalyticsLogger

internal class ConfirmAnalyticsHolder(val analyticsLogger: AnalyticsLogger)

package ru.evtatia.sdk.two_fa.analytics

/**
 * Receives the 2FA flow's analytics events; the host app registers one with
 * [ru.evtatia.sdk.two_fa.EvtaTiaTwoFa.initTwoFaAnalyticsLogger].
 */
interface AnalyticsLogger {
    fun onNewEvent(event: AnalyticsEvent)
}

/** One analytics event: its [name] and the screen's [processType]. */
data class AnalyticsEvent(val name: String, val processType: String? = null)

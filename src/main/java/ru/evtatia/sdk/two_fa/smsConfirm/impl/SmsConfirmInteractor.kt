package ru.evtatia.sdk.two_fa.smsConfirm.impl

import ru.evtatia.sdk.two_fa.analytics.AnalyticsEvent
import ru.evtatia.sdk.two_fa.analytics.AnalyticsLogger
import ru.evtatia.sdk.two_fa.smsConfirm.SmsConfirm

interface SmsConfirmInteractor {
    /** Starts an SMS session; the outcome comes back as SessionStartSuccess or SessionStartFail. */
    suspend fun startSession(processId: String): SmsConfirm.Action

    /** Checks the code; the outcome comes back as ConfirmSuccess, ConfirmFail or TechnicalFail. */
    suspend fun confirmCode(processId: String, code: String, attemptsLeft: Int): SmsConfirm.Action
}

/**
 * Reports the screen's outcomes to the host's [logger]: a started session, a confirmed and a
 * rejected code.
 */
class SmsConfirmAnalytics(private val logger: AnalyticsLogger) : SmsConfirm.AnalyticsLogger {
    override fun invoke(state: SmsConfirm.State, action: SmsConfirm.Action) {
        when (action) {
            is SmsConfirm.Action.SessionStartSuccess -> logger.onNewEvent(AnalyticsEvent("smsConfirmScreen"))
            is SmsConfirm.Action.ConfirmSuccess -> logger.onNewEvent(AnalyticsEvent("smsConfirmSuccess"))
            is SmsConfirm.Action.ConfirmFail -> logger.onNewEvent(AnalyticsEvent("smsConfirmFail"))
            else -> Unit
        }
    }
}

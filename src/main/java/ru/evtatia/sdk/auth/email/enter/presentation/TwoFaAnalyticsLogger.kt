/*
 * Bridges the two-factor SDK's analytics callbacks into the email-enter store: every event,
 * whatever its type or contents, becomes one AnalyticsAction carrying the route's process type.
 */
package ru.evtatia.sdk.auth.email.enter.presentation

import ru.evtatia.sdk.auth.email.enter.AnalyticsAction
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.email.enter.EmailEnterAction
import ru.evtatia.sdk.auth.email.enter.EmailEnterEffect
import ru.evtatia.sdk.auth.email.enter.EmailEnterState
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.two_fa.analytics.AnalyticsEvent
import ru.evtatia.sdk.two_fa.analytics.AnalyticsLogger

@Suppress("FunctionNaming")
class TwoFaAnalyticsLogger(
    private val store: RuntimeViewModel<EmailEnterState, EmailEnterAction, EmailEnterEffect>,
    private val enterRoute: AuthRoute.EmailEnter,
) : AnalyticsLogger {
    /**
     * The event itself is dropped, so the store learns only that an event happened and for which
     * process type.
     */
    override fun onNewEvent(event: AnalyticsEvent) {
        store.handleAction(AnalyticsAction(enterRoute.processType))
    }
}

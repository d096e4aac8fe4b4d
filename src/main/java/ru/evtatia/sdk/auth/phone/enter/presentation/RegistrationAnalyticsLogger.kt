/*
 * Turns two registration analytics events into actions for the phone-entry store. Each incoming
 * event's name is compared with the call-code and sms-code event names. A match dispatches a
 * ProcessEventAction carrying the route's process type and the matching event object. Any other
 * event name is ignored.
 */
package ru.evtatia.sdk.auth.phone.enter.presentation

import ru.evtatia.sdk.auth.analytics.RegistrationEnterCallCode
import ru.evtatia.sdk.auth.analytics.RegistrationEnterSmsCode
import ru.evtatia.sdk.auth.phone.enter.ProcessEventAction
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.phone.enter.PhoneEnter
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.two_fa.analytics.AnalyticsEvent
import ru.evtatia.sdk.two_fa.analytics.AnalyticsLogger

class RegistrationAnalyticsLogger(
    private val store: RuntimeViewModel<PhoneEnter.State, PhoneEnter.Action, PhoneEnter.Effect>,
    private val route: AuthRoute.PhoneEnter
) : AnalyticsLogger {

    override fun onNewEvent(event: AnalyticsEvent) {
        when {
            event.name == RegistrationEnterCallCode.eventName -> {
                // The known event object is passed on here, not the incoming event.
                store.handleAction(ProcessEventAction(route.processType, RegistrationEnterCallCode))
            }
            event.name == RegistrationEnterSmsCode.eventName -> {
                store.handleAction(ProcessEventAction(route.processType, RegistrationEnterSmsCode))
            }
        }
    }
}

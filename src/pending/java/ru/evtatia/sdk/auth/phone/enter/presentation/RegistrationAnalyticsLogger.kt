package ru.evtatia.sdk.auth.phone.enter.presentation

import ru.evtatia.sdk.auth.analytics.RegistrationEnterCallCode
import ru.evtatia.sdk.auth.analytics.RegistrationEnterSmsCode
import ru.evtatia.sdk.auth.phone.enter.ProcessEventAction
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.march.LoginEnterViewModel
import ru.evtatia.sdk.two_fa.analytics.AnalyticsEvent
import ru.evtatia.sdk.two_fa.analytics.AnalyticsLogger

class RegistrationAnalyticsLogger(
    private val store: LoginEnterViewModel,
    private val route: AuthRoute.PhoneEnter
) : AnalyticsLogger {

    /**
     * Matches on event name only, and any other event is dropped. The action carries the fixed
     * registration event and the route's process type, not the incoming event.
     */
    override fun onNewEvent(event: AnalyticsEvent) {
        when {
            event.eventName == RegistrationEnterCallCode.eventName -> {
                store.action(ProcessEventAction(route.processType, RegistrationEnterCallCode))
            }
            event.eventName == RegistrationEnterSmsCode.eventName -> {
                store.action(ProcessEventAction(route.processType, RegistrationEnterSmsCode))
            }
        }
    }
}

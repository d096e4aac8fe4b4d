/*
 * Feeds the route's process type back into the email-enter store as a ProcessTypeAction, so the
 * state learns which process this screen serves. Each call dispatches once, and repeated calls
 * send the same type again.
 */
package ru.evtatia.sdk.auth.email.enter.presentation

import ru.evtatia.sdk.auth.email.enter.ProcessTypeAction
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.email.enter.EmailEnterAction
import ru.evtatia.sdk.auth.email.enter.EmailEnterEffect
import ru.evtatia.sdk.auth.email.enter.EmailEnterState
import ru.evtatia.sdk.march.RuntimeViewModel

@Suppress("FunctionNaming")
class ProcessTypeEffectHandler(
    private val store: RuntimeViewModel<EmailEnterState, EmailEnterAction, EmailEnterEffect>,
    private val enterRoute: AuthRoute.EmailEnter,
) {
    suspend operator fun invoke() {
        store.handleAction(ProcessTypeAction(enterRoute.processType))
    }
}

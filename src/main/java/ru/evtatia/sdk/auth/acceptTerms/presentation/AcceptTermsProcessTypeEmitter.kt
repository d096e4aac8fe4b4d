/*
 * Sends the route's process type to the view model as an action; the controller calls emit once,
 * from a launched effect, when the screen first composes.
 */
package ru.evtatia.sdk.auth.acceptTerms.presentation

import ru.evtatia.sdk.auth.acceptTerms.AcceptTermsAction
import ru.evtatia.sdk.auth.acceptTerms.AcceptTermsEffect
import ru.evtatia.sdk.auth.acceptTerms.AcceptTermsProcessAction
import ru.evtatia.sdk.auth.acceptTerms.AcceptTermsState
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.march.RuntimeViewModel

internal class AcceptTermsProcessTypeEmitter(
    private val viewModel: RuntimeViewModel<AcceptTermsState, AcceptTermsAction, AcceptTermsEffect>,
    private val terms: AuthRoute.AcceptTerms
) {
    fun emit() {
        viewModel.handleAction(AcceptTermsProcessAction(terms.processType))
    }
}

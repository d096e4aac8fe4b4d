/*
 * Shows the state through showState and returns the action it answers with; the view model uses it
 * first.
 */
package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.email.enter.EmailEnterAction
import ru.evtatia.sdk.auth.email.enter.EmailEnterState

internal suspend fun observeState(
    showState: suspend (EmailEnterState) -> EmailEnterAction,
    state: EmailEnterState
): EmailEnterAction {
    return showState(state)
}

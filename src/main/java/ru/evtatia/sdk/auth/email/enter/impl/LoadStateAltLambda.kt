/*
 * Shows the state through showState and returns the action it answers with; the reducer uses it
 * after failures.
 */
package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.email.enter.EmailEnterAction
import ru.evtatia.sdk.auth.email.enter.EmailEnterState

internal suspend fun loadStateAlt(
    showState: suspend (EmailEnterState) -> EmailEnterAction,
    state: EmailEnterState
): EmailEnterAction {
    return showState(state)
}

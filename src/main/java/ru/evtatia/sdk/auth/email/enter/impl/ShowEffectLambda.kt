/*
 * Wraps a failure's error in a FatalError effect and sends it through showEffect when a submission
 * fails.
 */
package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.email.enter.EmailEnterEffect
import ru.evtatia.sdk.auth.email.enter.EmailEnterFailure
import ru.evtatia.sdk.auth.email.enter.FatalError

internal suspend fun showFatalError(
    showEffect: suspend (EmailEnterEffect) -> Unit,
    action: EmailEnterFailure
) {
    showEffect(FatalError(action.error))
}

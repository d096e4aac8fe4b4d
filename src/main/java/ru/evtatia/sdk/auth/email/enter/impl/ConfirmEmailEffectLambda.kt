/*
 * Sends the success effect, built from the process in the action and the email kept in the
 * progress state's content.
 */
package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.email.enter.EmailEnterProgressState
import ru.evtatia.sdk.auth.email.enter.EmailEnterSuccess
import ru.evtatia.sdk.auth.email.enter.EmailEnterEffect
import ru.evtatia.sdk.auth.email.enter.EmailEntered

internal suspend fun confirmEmailEffect(
    showEffect: suspend (EmailEnterEffect) -> Unit,
    action: EmailEnterSuccess,
    compliance: EmailEnterProgressState
) {
    // The email comes from the content captured at submit time, not from the action.
    showEffect(EmailEntered(action.process, compliance.content.email))
}

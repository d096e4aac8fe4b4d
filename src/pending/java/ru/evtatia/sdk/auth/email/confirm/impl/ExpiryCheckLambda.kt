/*
 * Chooses the next step for a CodeSentAction by comparing the action's expiry with the current
 * time taken from the interactor's serverTimeRepository.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.CloseAction
import ru.evtatia.sdk.auth.email.confirm.CodeSentAction
import ru.evtatia.sdk.auth.email.confirm.ConfirmInputResult
import ru.evtatia.sdk.auth.email.confirm.EditEmailAction

internal class ExpiryCheckLambda(
    val outer: EmailConfirmFeature,
    val input: ConfirmInputResult,
) : suspend () -> ConfirmInputResult {
    override suspend fun invoke(): ConfirmInputResult {
        val action = input as CodeSentAction
        // If the expiry is later than now, the result is an EditEmailAction that keeps the process
        // type and email; if it equals now or has passed, the result is CloseAction. Both casts
        // throw when the input or the interactor has another type.
        return if (action.expiry.isAfter((outer.interactor as EmailConfirmInteractorImpl).serverTimeRepository.now()))
            EditEmailAction(action.processType, action.email)
        else CloseAction
    }
}

/*
 * When invoked, passes the stored input to the feature's interactor openMail and returns whatever
 * that call returns.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.ConfirmInputResult
import ru.evtatia.sdk.auth.email.confirm.OpenMailAction

internal class ProcessRequestLambda(
    private val model: EmailConfirmFeature,
    private val input: ConfirmInputResult
) {
    /**
     * The input must be an OpenMailAction, or the cast throws ClassCastException.
     */
    suspend operator fun invoke() = model.interactor.openMail(
        input as OpenMailAction
    )
}

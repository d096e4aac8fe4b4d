/*
 * When invoked, hands the stored input to the feature's interactor verifyCode and returns whatever
 * that call returns.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.CodeVerifiedAction
import ru.evtatia.sdk.auth.email.confirm.ConfirmInputResult

internal class CallInteractorLambda(
    private val model: EmailConfirmFeature,
    private val input: ConfirmInputResult
) {
    /**
     * The input must be a CodeVerifiedAction, or the cast throws ClassCastException.
     */
    suspend operator fun invoke() = model.interactor.verifyCode(
        input as CodeVerifiedAction
    )
}

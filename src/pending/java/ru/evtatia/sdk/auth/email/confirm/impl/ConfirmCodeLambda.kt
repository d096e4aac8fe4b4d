/*
 * A suspend callback that casts its stored input to CodeVerifiedAction and returns the result of
 * interactor.codeVerified; an input of any other type throws ClassCastException.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.CodeVerifiedAction
import ru.evtatia.sdk.auth.email.confirm.ConfirmInputResult

internal class ConfirmCodeLambda(
    val outer: EmailConfirmFeature,
    val input: ConfirmInputResult,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        val action = input as CodeVerifiedAction
        return outer.interactor.codeVerified(action)
    }
}

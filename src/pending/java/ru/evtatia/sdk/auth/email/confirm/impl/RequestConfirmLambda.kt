/*
 * A suspend callback that casts its stored input to OpenMailAction and returns the result of
 * interactor.openMail; an input of any other type throws ClassCastException.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.ConfirmInputResult
import ru.evtatia.sdk.auth.email.confirm.OpenMailAction

internal class RequestConfirmLambda(
    val outer: EmailConfirmFeature,
    val input: ConfirmInputResult,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        val action = input as OpenMailAction
        return outer.interactor.openMail(action)
    }
}

/*
 * A suspend callback that calls interactor.editEmail with the input's email and with the stored
 * result cast to EditEmailAction, and returns what that call returns; a result of another type
 * throws ClassCastException.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.ConfirmInputResult
import ru.evtatia.sdk.auth.email.confirm.EditEmailAction
import ru.evtatia.sdk.auth.email.confirm.EmailConfirmInput

internal class SubmitCodeLambda(
    val outer: EmailConfirmFeature,
    val input: EmailConfirmInput,
    val result: ConfirmInputResult,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        val snapshot = input
        return outer.interactor.editEmail(snapshot.email, result as EditEmailAction)
    }
}

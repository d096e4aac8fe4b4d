/*
 * Action reporting an account failure with its process type, access token and failure.
 */
package ru.evtatia.sdk.auth.finishing.success

import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.Failure

data class FailAccount(
    val processType: ProcessType,
    val accessToken: String,
    val failure: Failure,
) : Action()

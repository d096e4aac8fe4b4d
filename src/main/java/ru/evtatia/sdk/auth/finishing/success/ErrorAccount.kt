/*
 * View state for an account failure, keeping the access token with the failure.
 */
package ru.evtatia.sdk.auth.finishing.success

import ru.evtatia.sdk.auth.api.model.Failure

data class ErrorAccount(
    val accessToken: String,
    val failure: Failure,
) : FinishingViewState()

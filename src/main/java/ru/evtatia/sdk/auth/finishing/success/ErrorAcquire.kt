/*
 * View state for an acquire failure, holding only the failure.
 */
package ru.evtatia.sdk.auth.finishing.success

import ru.evtatia.sdk.auth.api.model.Failure

internal data class ErrorAcquire(
    val failure: Failure,
) : FinishingViewState()

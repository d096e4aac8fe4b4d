/*
 * Action reporting an acquire failure; it carries only the failure value.
 */
package ru.evtatia.sdk.auth.finishing.success

import ru.evtatia.sdk.auth.api.model.Failure

data class FailAcquire(
    val failure: Failure,
) : Action()

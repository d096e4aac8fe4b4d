/*
 * Action to acquire for a given process type and process id.
 */
package ru.evtatia.sdk.auth.finishing.success

import ru.evtatia.sdk.auth.api.ProcessType

internal data class LoadAcquire(
    val processType: ProcessType,
    val processId: String,
) : Action()

/*
 * Action that passes on a general process for the next step.
 */
package ru.evtatia.sdk.auth.finishing.success

import ru.evtatia.sdk.auth.api.Process

internal data class NextStep(
    val process: Process,
) : Action()

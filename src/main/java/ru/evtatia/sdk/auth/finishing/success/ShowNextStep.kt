/*
 * Event asking to show the next step of a general process.
 */
package ru.evtatia.sdk.auth.finishing.success

import ru.evtatia.sdk.auth.api.Process

internal data class ShowNextStep(
    val process: Process,
) : Event()

package ru.evtatia.sdk.auth.finishing.success

import ru.evtatia.sdk.auth.api.AuthProcess

/**
 * Internal event counterpart of NextStep, carrying the same AuthProcess type.
 */
internal data class ShowNextStep(
    val process: AuthProcess,
) : Event()

package ru.evtatia.sdk.auth.phone.confirm

import ru.evtatia.sdk.auth.api.Process

/**
 * An effect carrying the Process the flow moves on with.
 */
internal data class ShowNextStep(val process: Process) : ConfirmEffect()

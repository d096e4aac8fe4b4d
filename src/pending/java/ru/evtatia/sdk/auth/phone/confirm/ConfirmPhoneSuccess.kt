package ru.evtatia.sdk.auth.phone.confirm

import ru.evtatia.sdk.auth.api.Process

/**
 * Confirm action that carries the Process returned for the next step.
 */
internal data class ConfirmPhoneSuccess(val process: Process) : ConfirmAction()

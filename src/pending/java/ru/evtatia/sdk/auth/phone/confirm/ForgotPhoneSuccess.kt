package ru.evtatia.sdk.auth.phone.confirm

import ru.evtatia.sdk.auth.api.Process

/**
 * Confirm action that carries a Process, the same shape as ConfirmPhoneSuccess.
 */
internal data class ForgotPhoneSuccess(val process: Process) : ConfirmAction()

package ru.evtatia.sdk.auth.phone.confirm

/**
 * State used while work is in progress; it keeps the code and retry flag but has no resend time or
 * error.
 */
internal data class Progress(override val confirmCode: String, override val isEnabledRetryAction : Boolean) : ConfirmState()

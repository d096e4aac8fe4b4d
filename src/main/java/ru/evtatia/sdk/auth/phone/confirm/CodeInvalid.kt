package ru.evtatia.sdk.auth.phone.confirm

/**
 * Action carrying a confirmation code value that was judged invalid, with no process details.
 */
internal data class CodeInvalid(val value: String) : ConfirmAction()

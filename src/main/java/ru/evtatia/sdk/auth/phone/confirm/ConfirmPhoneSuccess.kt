package ru.evtatia.sdk.auth.phone.confirm



/**
 * Action reporting successful phone confirmation; the resulting process is typed as Any, so using
 * it needs a type check.
 */
internal data class ConfirmPhoneSuccess(val process: Any) : ConfirmAction()

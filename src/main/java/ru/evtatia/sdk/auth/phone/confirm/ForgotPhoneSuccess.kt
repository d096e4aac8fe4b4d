package ru.evtatia.sdk.auth.phone.confirm



/**
 * Action reporting that the forgot request succeeded, holding the resulting process typed as Any.
 */
internal data class ForgotPhoneSuccess(val process: Any) : ConfirmAction()

package ru.evtatia.sdk.auth.phone.confirm



/**
 * Effect asking to move on to the next step with the given process, typed as Any.
 */
internal data class ShowNextStep(val process: Any) : ConfirmEffect()

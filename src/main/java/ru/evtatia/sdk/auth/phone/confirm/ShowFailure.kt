package ru.evtatia.sdk.auth.phone.confirm

import ru.evtatia.sdk.auth.api.model.Failure

/**
 * Effect, unlike the state classes, asking for the given failure to be shown to the user.
 */
internal data class ShowFailure(val failure: Failure) : ConfirmEffect()

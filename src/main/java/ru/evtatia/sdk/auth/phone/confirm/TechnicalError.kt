package ru.evtatia.sdk.auth.phone.confirm

import ru.evtatia.sdk.auth.api.model.Failure

/**
 * Action carrying a plain Failure, unlike ConfirmPhoneFail, which wraps a FeatureFailure instead.
 */
internal data class TechnicalError(val failure: Failure) : ConfirmAction()

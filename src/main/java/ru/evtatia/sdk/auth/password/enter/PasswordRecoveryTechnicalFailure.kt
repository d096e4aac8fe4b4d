/*
 * Password-entry action wrapping a FeatureFailure for a technical recovery failure.
 */
package ru.evtatia.sdk.auth.password.enter

import ru.evtatia.sdk.auth.api.model.FeatureFailure

internal data class PasswordRecoveryTechnicalFailure(val failure: FeatureFailure) : PasswordEnterAction()

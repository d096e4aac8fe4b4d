/*
 * Password-entry action wrapping a FeatureFailure for the attempts-left failure case.
 */
package ru.evtatia.sdk.auth.password.enter

import ru.evtatia.sdk.auth.api.model.FeatureFailure

internal data class PasswordEnterAttemptsLeftFailure(val failure: FeatureFailure) : PasswordEnterAction()

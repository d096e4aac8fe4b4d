/*
 * Immutable view state for the password-entry screen: progress, password, error.
 */
package ru.evtatia.sdk.auth.password.enter.presentation

import ru.evtatia.sdk.auth.api.model.FeatureFailure

internal data class Content(
    val isProgress: Boolean,
    val password: String,
    val error: FeatureFailure?,
)

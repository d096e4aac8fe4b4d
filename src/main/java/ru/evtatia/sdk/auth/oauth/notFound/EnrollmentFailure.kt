/*
 * Event wrapping the Failure reported by an enrollment attempt.
 */
package ru.evtatia.sdk.auth.oauth.notFound

import ru.evtatia.sdk.auth.api.model.Failure

internal data class EnrollmentFailure(val failure: Failure) : Event()

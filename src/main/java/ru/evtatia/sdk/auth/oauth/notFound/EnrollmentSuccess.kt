/*
 * Event carrying the EnrollmentProcess produced by a successful enrollment.
 */
package ru.evtatia.sdk.auth.oauth.notFound

import ru.evtatia.sdk.auth.api.enrollment.model.EnrollmentProcess

internal data class EnrollmentSuccess(val process: EnrollmentProcess) : Event()

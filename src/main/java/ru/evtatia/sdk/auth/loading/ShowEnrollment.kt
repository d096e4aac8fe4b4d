/*
 * A loading event carrying an EnrollmentProcess, which LoadingEffectHandler hands straight to the
 * router's navigate.
 */
package ru.evtatia.sdk.auth.loading

import ru.evtatia.sdk.auth.api.enrollment.model.EnrollmentProcess

internal data class ShowEnrollment(
    val process: EnrollmentProcess
) : LoadingEvent()

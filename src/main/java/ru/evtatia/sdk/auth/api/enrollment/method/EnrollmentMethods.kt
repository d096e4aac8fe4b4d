package ru.evtatia.sdk.auth.api.enrollment.method

import ru.evtatia.sdk.auth.api.enrollment.model.EnrollmentProcess
import ru.evtatia.sdk.auth.api.model.ProcessError

// Answer of the enrollment's suggest-account step: the process to go on with, or its error.
sealed class EnrollmentSuggestAccountContinueResponse
class EnrollmentSuggestAccountContinueSuccessResponse(val processId: String) : EnrollmentSuggestAccountContinueResponse()
class EnrollmentSuggestAccountContinueErrorResponse(val error: ProcessError) : EnrollmentSuggestAccountContinueResponse()

// Answer of the enrollment's accept-terms step: the process to go on with, or its error.
sealed class EnrollmentAcceptTermsResponse
class EnrollmentAcceptTermsSuccessResponse(val process: EnrollmentProcess) : EnrollmentAcceptTermsResponse()
class EnrollmentAcceptTermsErrorResponse(val error: ProcessError) : EnrollmentAcceptTermsResponse()

package ru.evtatia.sdk.auth.api.account.select.commands

import ll.b_2

import ru.evtatia.sdk.auth.api.Result
import ru.evtatia.sdk.auth.api.enrollment.method.EnrollmentSuggestAccountContinueResponse

/**
 * Holds the enrollment process id; transform turns the suggest-account response into the action.
 */
class EnrollmentCommand<out ACTION>(val enrollmentProcessId: String,
                                    override val transform: (Result<EnrollmentSuggestAccountContinueResponse>) -> ACTION) :
    b_2<Result<EnrollmentSuggestAccountContinueResponse>, ACTION>

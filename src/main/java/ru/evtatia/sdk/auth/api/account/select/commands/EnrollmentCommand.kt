/*
 * Holds an enrollment process id and the function that maps the suggest-account continue Result
 * into an ACTION.
 */
package ru.evtatia.sdk.auth.api.account.select.commands

import ru.evtatia.sdk.march.Command

import ru.evtatia.sdk.auth.api.enrollment.method.EnrollmentSuggestAccountContinueResponse

class EnrollmentCommand<out ACTION>(val enrollmentProcessId: String,
                                    override val transform: (Result<EnrollmentSuggestAccountContinueResponse>) -> ACTION) :
    Command<Result<EnrollmentSuggestAccountContinueResponse>, ACTION>

package ru.evtatia.sdk.auth.api.account.phoneChange.method

import ru.evtatia.sdk.auth.api.account.phoneChange.model.PhoneChangeProcess
import ru.evtatia.sdk.auth.api.model.ProcessError

// Bodies of the phone change steps (PhoneChangeApi). Each answer is the step's success or its error.

data class PhoneChangeSetPhoneRequest(val phone: String, val countryCode: String)

sealed class PhoneChangeSetPhoneResponse
class PhoneChangeSetPhoneSuccessResponse(val process: PhoneChangeProcess) : PhoneChangeSetPhoneResponse()
class PhoneChangeSetPhoneErrorResponse(val error: ProcessError) : PhoneChangeSetPhoneResponse()

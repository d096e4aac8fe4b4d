package ru.evtatia.sdk.auth.api.account.phoneChange.method

import ru.evtatia.sdk.auth.api.account.phoneChange.model.PhoneChangeProcess
import ru.evtatia.sdk.auth.api.model.ProcessError

// Bodies of the phone change steps (PhoneChangeApi). Each answer is the step's success or its error.

data class PhoneChangeSetPhoneRequest(val phone: String, val countryCode: String)

sealed class PhoneChangeSetPhoneResponse
class PhoneChangeSetPhoneSuccessResponse(val process: PhoneChangeProcess) : PhoneChangeSetPhoneResponse()
class PhoneChangeSetPhoneErrorResponse(val error: ProcessError) : PhoneChangeSetPhoneResponse()

// The SMS code step of the change.
data class PhoneChangeConfirmPhoneRequest(val code: String)

sealed class PhoneChangeConfirmPhoneResponse
class PhoneChangeConfirmPhoneSuccessResponse(val process: PhoneChangeProcess) : PhoneChangeConfirmPhoneResponse()
class PhoneChangeConfirmPhoneErrorResponse(val error: ProcessError) : PhoneChangeConfirmPhoneResponse()

sealed class PhoneChangeConfirmPhoneResendResponse
class PhoneChangeConfirmPhoneResendSuccessResponse(val process: PhoneChangeProcess) : PhoneChangeConfirmPhoneResendResponse()
class PhoneChangeConfirmPhoneResendErrorResponse(val error: ProcessError) : PhoneChangeConfirmPhoneResendResponse()

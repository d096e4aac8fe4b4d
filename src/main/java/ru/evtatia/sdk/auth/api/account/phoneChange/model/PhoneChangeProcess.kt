package ru.evtatia.sdk.auth.api.account.phoneChange.model

import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.api.model.CountryCallingCode

/**
 * A phone change process as the server reports it after a step; [processId] names it in the next step.
 */
open class PhoneChangeProcess(val processId: String)

/** The process waits for the new phone, in one of [countryCallingCodes]. */
class PhoneChangeProcessEnterPhone(
    processId: String,
    val countryCallingCodes: List<CountryCallingCode>,
) : PhoneChangeProcess(processId)

/**
 * The process waits for the SMS code of [secretLength] digits sent to [phone]; it expires at
 * [expireAt], a new code may be asked for from [nextResendFrom] on.
 */
class PhoneChangeProcessConfirmPhone(
    processId: String,
    val phone: String,
    val secretLength: Int,
    val expireAt: OffsetDateTime,
    val nextResendFrom: OffsetDateTime,
) : PhoneChangeProcess(processId)

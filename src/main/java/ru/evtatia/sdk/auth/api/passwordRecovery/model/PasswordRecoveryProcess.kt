package ru.evtatia.sdk.auth.api.passwordRecovery.model

import ru.evtatia.sdk.auth.api.Process
import ru.evtatia.sdk.auth.api.ProcessType
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.api.model.Account
import ru.evtatia.sdk.auth.api.model.CountryCallingCode
import ru.evtatia.sdk.auth.api.model.ProcessError

/**
 * A password recovery process as the server reports it after a step; [processId] names it in the
 * next step.
 */
open class PasswordRecoveryProcess(override val processId: String) : Process {
    override val processType: ProcessType
        get() = ProcessType.PASSWORD_RECOVERY
}

/**
 * The recovery waits for the code of [secretLength] characters sent to [email]; it expires at
 * [expireAt], a new code may be asked for from [nextResendFrom] on.
 */
class PasswordRecoveryProcessConfirmEmail(
    processId: String,
    val email: String,
    val secretLength: Int,
    val expireAt: OffsetDateTime,
    val nextResendFrom: OffsetDateTime,
) : PasswordRecoveryProcess(processId)

/** The recovery waits for the account's phone, in one of [countryCallingCodes], until [expireAt]. */
class PasswordRecoveryProcessEnterPhone(
    processId: String,
    val expireAt: OffsetDateTime,
    val countryCallingCodes: List<CountryCallingCode>,
) : PasswordRecoveryProcess(processId)

/** The recovery waits for the SMS code sent to [phone], as the email step. */
class PasswordRecoveryProcessConfirmPhone(
    processId: String,
    val phone: String,
    val secretLength: Int,
    val expireAt: OffsetDateTime,
    val nextResendFrom: OffsetDateTime,
) : PasswordRecoveryProcess(processId)

/** The recovery waits for one of [accounts] until [expireAt]. */
class PasswordRecoveryProcessChooseAccount(
    processId: String,
    val expireAt: OffsetDateTime,
    val accounts: List<Account>,
) : PasswordRecoveryProcess(processId)

/** The recovery ended with [error]. */
class PasswordRecoveryProcessFailure(processId: String, val error: ProcessError) : PasswordRecoveryProcess(processId)

package ru.evtatia.sdk.auth.api.login.model

import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.api.Process
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider
import ru.evtatia.sdk.auth.api.model.Account

/**
 * A login process as the server reports it after a step; [processId] names it in the next step.
 * Its `step` (LoginProcessDeserializer) tells which step the process waits for.
 */
open class LoginProcess(override val processId: String) : Process {
    override val processType: ProcessType
        get() = ProcessType.LOGIN
}

/** The process waits for the user's identifier until [expireAt]. */
class LoginProcessEnterIdentifier(processId: String, val expireAt: OffsetDateTime) : LoginProcess(processId)

/** The process waits for the account's password until [expireAt]. */
class LoginProcessEnterPassword(processId: String, val expireAt: OffsetDateTime) : LoginProcess(processId)

/** The process waits for one of [accounts] (the identifier names several) until [expireAt]. */
class LoginProcessChooseAccount(processId: String, val expireAt: OffsetDateTime, val accounts: List<Account>) :
    LoginProcess(processId)

/** The process waits for the account to accept the product's terms. */
class LoginProcessAcceptTerms(processId: String) : LoginProcess(processId)

/**
 * The process waits for the code of [secretLength] characters sent to [email]; it expires at
 * [expireAt], a new code may be asked for from [nextResendFrom] on.
 */
data class LoginProcessConfirmEmail(
    override val processId: String,
    val email: String,
    val secretLength: Int,
    val expireAt: OffsetDateTime,
    val nextResendFrom: OffsetDateTime,
) : LoginProcess(processId)

/** The process waits for the SMS code of [secretLength] digits sent to [phone], as the email step. */
class LoginProcessConfirmPhone(
    processId: String,
    val phone: String,
    val secretLength: Int,
    val expireAt: OffsetDateTime,
    val nextResendFrom: OffsetDateTime,
) : LoginProcess(processId)

/**
 * The process waits for the OAuth code that [oauthService] issues when asked with
 * [oauthCodeParameters] (social sign-in).
 */
class LoginProcessEnterOauthCode(
    processId: String,
    val oauthService: OauthServiceProvider,
    val oauthCodeParameters: Any?,
) : LoginProcess(processId)

package ru.evtatia.sdk.auth.api.model

import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider

/** A new code may be requested from [nextResendFrom] on. */
class ErrorTooFrequentlyResend(val nextResendFrom: OffsetDateTime) : ProcessError()

/** The confirmation code was wrong; [attemptsLeft] tries remain. */
class ErrorInvalidCode(val attemptsLeft: Int) : ProcessError()

/** The password breaks the server's rules, which [title] tells. */
class ErrorPasswordRequirementsViolated(val title: String) : ProcessError()

class ErrorAccountForRecoveryNotFound : ProcessError()
class ErrorAccountNotFound : ProcessError()
class ErrorCodeExpired : ProcessError()
class ErrorContactTechnicalSupport : ProcessError()
class ErrorEmailAlreadyTaken : ProcessError()
class ErrorEmailQuarantined : ProcessError()
class ErrorFraudSuspected : ProcessError()
class ErrorInvalidOauthSecret : ProcessError()
/** The password was wrong; [attemptsLeft] tries remain. */
class ErrorInvalidPassword(val attemptsLeft: Int) : ProcessError()
class ErrorInvalidPasswordOrAccount(val attemptsLeft: Int) : ProcessError()
class ErrorMaxSucceededPasswordAttemptsReached : ProcessError()
class ErrorMaxWrongPasswordAttemptsReached : ProcessError()
class ErrorPhoneIsAlreadyAssignedToAccountWithoutEmail : ProcessError()
class ErrorPhoneIsSameAsCurrent : ProcessError()
class ErrorSocialAccountAlreadyBound : ProcessError()
class ErrorTooManyLinkedAccountsToPhone : ProcessError()
class ErrorUserTemporaryBanned : ProcessError()

/** The [provider]'s social account that signed in is connected to no account. */
class ErrorOauthAccountNotConnected(val provider: OauthServiceProvider, val phone: String?, val email: String?) : ProcessError()

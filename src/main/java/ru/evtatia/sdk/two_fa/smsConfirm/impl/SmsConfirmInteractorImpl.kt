/*
 * Turns AuthRepository results into SmsConfirm actions for SmsConfirmFeature to reduce. Starting a
 * session yields a start success or failure. Checking a code yields success, a confirm failure
 * that may cost an attempt, or a technical failure.
 */
package ru.evtatia.sdk.two_fa.smsConfirm.impl

import ru.evtatia.sdk.two_fa.domain.SessionSms
import ru.evtatia.sdk.two_fa.domain.SessionType
import ru.evtatia.sdk.two_fa.exception.CodeExpiredFailure
import ru.evtatia.sdk.two_fa.exception.ConfirmationFailure
import ru.evtatia.sdk.two_fa.exception.Failure
import ru.evtatia.sdk.two_fa.repository.AuthRepository
import ru.evtatia.sdk.two_fa.smsConfirm.SmsConfirm

internal class SmsConfirmInteractorImpl(private val repository: AuthRepository) : SmsConfirmInteractor {

    /**
     * The session is always requested with SessionType.SMS. The result is cast to SessionSms, and
     * any failure is cast to Failure.
     */
    override suspend fun startSession(processId: String): SmsConfirm.Action = repository
        .startAuthSession(processId, SessionType.SMS)
        .fold(
            onSuccess = { session ->
                SmsConfirm.Action.SessionStartSuccess((session as SessionSms))
            },
            onFailure = { failure ->
                SmsConfirm.Action.SessionStartFail(failure as Failure)
            }
        )

    /**
     * A rejected code uses up one attempt, so with attemptsLeft 3 the action carries 2. An expired
     * code keeps 3, and any other failure becomes TechnicalFail.
     */
    override suspend fun confirmCode(processId: String, code: String, attemptsLeft: Int): SmsConfirm.Action =
        repository.confirmCode(processId, code)
            .fold(
                onSuccess = { SmsConfirm.Action.ConfirmSuccess },
                onFailure = { cause ->
                    when (cause) {
                        is ConfirmationFailure -> SmsConfirm.Action.ConfirmFail(cause, attemptsLeft - 1)
                        is CodeExpiredFailure -> SmsConfirm.Action.ConfirmFail(cause, attemptsLeft)
                        else -> SmsConfirm.Action.TechnicalFail(cause as Failure)
                    }
                }
            )
}

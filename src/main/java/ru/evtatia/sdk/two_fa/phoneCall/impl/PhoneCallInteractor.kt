/*
 * Turns the phone-call screen's requests into PhoneCall actions over AuthRepository. CodeConfirmer
 * remembers the code length of the last session it started, and updateCode compares against that
 * length, so a successful resendAction sets what counts as complete. Failures are classed by type:
 * a wrong code costs an attempt, an expired code does not, and anything else is technical.
 */
package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.two_fa.domain.SessionType
import ru.evtatia.sdk.two_fa.exception.CodeExpiredFailure
import ru.evtatia.sdk.two_fa.exception.ConfirmationFailure
import ru.evtatia.sdk.two_fa.exception.Failure
import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall
import ru.evtatia.sdk.two_fa.repository.AuthRepository

/**
 * Each method returns its result as a PhoneCall action rather than as a plain value.
 */
interface PhoneCallInteractor {
    /** A typed code: ConfirmCode once it is complete, else UpdateCode. */
    suspend fun updateCode(processId: String, code: String): PhoneCall.Action

    /** (Re)starts the call session: SessionStartSuccess or SessionStartFail. */
    suspend fun resendAction(processId: String): PhoneCall.Action

    /**
     * Returns ConfirmSuccess, ConfirmFail with the adjusted attempt count, or TechnicalFail.
     */
    suspend fun confirmCode(processId: String, code: String, attemptsLeft: Int): PhoneCall.Action

    /** Moves on to [nextSessionType] when there is one, else calls again. */
    suspend fun nextAvailableSession(processId: String, nextSessionType: SessionType?): PhoneCall.Action
}

/**
 * The phone-call interactor over the 2FA server; it keeps the code length of the last session it
 * started.
 */
internal class CodeConfirmer(private val repository: AuthRepository) : PhoneCallInteractor {
    /**
     * Stays 0 until a session starts, so until then only an empty code matches in updateCode. Each
     * successful resendAction overwrites it, and a failed one leaves the old value.
     */
    private var codeLength = 0

    /**
     * Only an exact match counts: with codeLength 4, "123" gives UpdateCode, "1234" gives
     * ConfirmCode and "12345" gives UpdateCode again.
     */
    override suspend fun updateCode(processId: String, code: String): PhoneCall.Action =
        if (code.length == codeLength) PhoneCall.Action.ConfirmCode(code) else PhoneCall.Action.UpdateCode(code)

    /**
     * Always starts an EMAIL_CALL session, whatever next session type the screen holds.
     */
    override suspend fun resendAction(processId: String): PhoneCall.Action =
        repository.startAuthSession(processId, SessionType.EMAIL_CALL).fold(
            onSuccess = { session ->
                codeLength = session.codeLength
                PhoneCall.Action.SessionStartSuccess(session)
            },
            onFailure = { PhoneCall.Action.SessionStartFail(it as Failure) }
        )

    /**
     * The ConfirmationFailure branch must stay first, because it is also a CodeExpiredFailure and
     * the reverse order would never charge an attempt. AccessDeniedFailure and
     * ServerUnavailableFailure keep the count: with 3 left, a wrong code yields 2 and those yield
     * 3.
     */
    override suspend fun confirmCode(processId: String, code: String, attemptsLeft: Int): PhoneCall.Action =
        repository.confirmCode(processId, code).fold(
            onSuccess = { PhoneCall.Action.ConfirmSuccess },
            onFailure = { cause ->
                when (cause) {
                    is ConfirmationFailure -> PhoneCall.Action.ConfirmFail(cause, attemptsLeft - 1)
                    is CodeExpiredFailure -> PhoneCall.Action.ConfirmFail(cause, attemptsLeft)
                    else -> PhoneCall.Action.TechnicalFail(cause as Failure)
                }
            }
        )

    /**
     * UNKNOWN_ENUM counts as no next option, so both null and UNKNOWN_ENUM lead to RestartSession.
     * processId is not used here.
     */
    override suspend fun nextAvailableSession(processId: String, nextSessionType: SessionType?): PhoneCall.Action =
        if (nextSessionType == null || nextSessionType == SessionType.UNKNOWN_ENUM) PhoneCall.Action.RestartSession
        else PhoneCall.Action.ForwardToNextAvailableSession
}

package ru.evtatia.sdk.two_fa.domain

import org.threeten.bp.LocalDateTime
import ru.evtatia.sdk.two_fa.api.method.GetAuthContextApiResponse
import ru.evtatia.sdk.two_fa.api.method.StartAuthSessionApiResponse

/**
 * The confirmation options of a process, in the order the server prefers them.
 */
data class AuthContext(val availableSessionOptions: Set<Response.SessionOption>) {
    object Response {
        data class SessionOption(val type: SessionType)
    }
}

/**
 * A started confirmation session: where the code went ([phone] or [email]), its length, the
 * attempts left and when a new code may be asked for.
 */
data class SessionSms(
    val phone: String,
    val email: String,
    val codeLength: Int,
    val attemptsLeft: Int,
    val nextAvailableFrom: LocalDateTime
)

internal fun GetAuthContextApiResponse.toDomainModel() = AuthContext(
    sessionOptions.mapTo(LinkedHashSet()) { AuthContext.Response.SessionOption(SessionType.valueOf(it.name)) }
)

internal fun StartAuthSessionApiResponse.toDomainModel() = SessionSms(
    phone = phone.orEmpty(),
    email = email.orEmpty(),
    codeLength = codeLength,
    attemptsLeft = attemptsLeft,
    nextAvailableFrom = LocalDateTime.parse(nextAvailableFrom)
)

/*
 * Pairs an authorization string with the session-id request body; toString prints both, including
 * the authorization value.
 */
package spay.payment

import spay.sdk.domain.model.request.SessionIdRequestBody

/**
 * Модель данных для сессионного ключа
 */
internal data class SessionIdParams(
    val authorization: String,
    val sessionIdRequestBody: SessionIdRequestBody,
) {
    override fun toString(): String =
        "GetSessionIdUseCaseRequestParams(authorization=$authorization, sessionIdRequestBody=$sessionIdRequestBody)"
}

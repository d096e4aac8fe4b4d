package ru.evtatia.sdk.auth.api

import java.io.IOException
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.NetworkConnectionFailure
import ru.evtatia.sdk.auth.api.model.TechnicalFailure

/**
 * Turns an exception thrown by a call into the SDK's failure.
 */
object ExceptionMapper {
    fun map(e: Exception): Failure = when (e) {
        is Failure -> e
        is IOException -> NetworkConnectionFailure()
        else -> TechnicalFailure()
    }
}

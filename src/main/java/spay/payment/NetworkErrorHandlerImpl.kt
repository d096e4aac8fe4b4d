package spay.payment

import java.io.IOException
import java.io.InterruptedIOException
import spay.sdk.domain.model.response.ErrorEntity

/**
 * A timed-out call is [ErrorEntity.TimeOut], any other I/O failure [ErrorEntity.NoInternet],
 * anything else (a reply that could not be read) [ErrorEntity.Unknown].
 */
class NetworkErrorHandlerImpl : NetworkErrorHandler {
    override fun handle(error: Throwable): ErrorEntity = when (error) {
        is InterruptedIOException -> ErrorEntity.TimeOut
        is IOException -> ErrorEntity.NoInternet
        else -> ErrorEntity.Unknown
    }
}

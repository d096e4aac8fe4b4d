package ru.evtatia.sdk.two_fa.exception

import java.io.InterruptedIOException
import java.lang.reflect.UndeclaredThrowableException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Mapper for api exceptions to [Failure2].
 */
class FailureMapper {
    /**
     * converts [e] to [Failure2].
     * Returns [NetworkConnectionFailure2] if a connection error has occurred.
     * Returns [ProcessingRequestFailure2] if an I/O operation was interrupted.
     * Unwraps [UndeclaredThrowableException] and maps its cause.
     */
    fun mapFailure(e: Throwable): Failure2 {
        // Order matters: SocketTimeoutException is also an InterruptedIOException, so it must stay
        // above that branch to map to a connection failure, not a processing one.
        return when (e) {
            is SocketException, is SocketTimeoutException, is UnknownHostException -> NetworkConnectionFailure2(e.message)
            is InterruptedIOException -> ProcessingRequestFailure2(e.message)
            is UndeclaredThrowableException -> mapFailure(e.undeclaredThrowable)
            else -> TechnicalFailure2(e.message)
        }
    }
}

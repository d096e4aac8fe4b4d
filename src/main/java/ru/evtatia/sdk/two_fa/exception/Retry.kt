package ru.evtatia.sdk.two_fa.exception

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/**
 * Calls [function] again, up to [MAX_RETRIES] times, while it fails with a [ProcessingRequestFailure2]
 * that specifies a delay time, and converts thrown exceptions with [FailureMapperHolder] into [Failure2].
 */
suspend fun <T> retry(function: suspend () -> Result<T>): Result<T> = runMapped(FailureMapperHolder.mapper) {
    var retryCount = 0

    var result = function()

    // Up to MAX_RETRIES repeats, so function runs at most six times.
    while (retryCount < MAX_RETRIES && result.isFailure) {
        when (val failure = result.exceptionOrNull()) {
            is ProcessingRequestFailure2 -> {
                val retryAfter = failure.retryAfter ?: break
                // delay takes milliseconds, so retryAfter is read as milliseconds.
                delay(retryAfter.toLong())
                result = function()
            }
            else -> break
        }

        retryCount++
    }

    result
}

private const val MAX_RETRIES = 5

suspend fun <T> runMapped(mapper: FailureMapper, block: suspend () -> Result<T>): Result<T> {
    return try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Only thrown exceptions are mapped; failures returned inside Result pass through
        // unchanged.
        Result.failure(mapper.mapFailure(e))
    }
}

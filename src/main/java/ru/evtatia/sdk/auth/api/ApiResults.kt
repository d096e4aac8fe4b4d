package ru.evtatia.sdk.auth.api

import retrofit2.Call
import kotlin.coroutines.cancellation.CancellationException

/**
 * Runs an API call; an exception it throws, other than cancellation, comes back as a failed result.
 */
suspend fun <T> mapToResponse(call: suspend () -> Result<T>): Result<T> =
    try {
        call()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(ExceptionMapper.map(e))
    }

/**
 * Executes the call on this thread and maps its answer like [ApiErrorMapper.mapResponse].
 */
fun <T> Call<T>.map(): Result<T> = ApiErrorMapper.mapResponse(execute())

/**
 * Maps an API answer like [ApiErrorMapper.mapResponse].
 */
fun <T> toResult(response: retrofit2.Response<T>): Result<T> = ApiErrorMapper.mapResponse(response)

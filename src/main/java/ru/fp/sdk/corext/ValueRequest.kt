package ru.fp.sdk.corext

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Makes the [limit] fresh tokens of one TokenRefresher run. */
class ValueRequest(
    private val limit: Int,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<List<RandomToken>>?,
) : suspend (CoroutineScope) -> List<RandomToken> {
    override suspend fun invoke(scope: CoroutineScope): List<RandomToken> = List(limit) { RandomToken(it) }
}

package ru.fp.sdk.corext

import kotlinx.coroutines.flow.StateFlow

/**
 * The three device values of a batch header: one read now, one fetched (it may suspend) and one
 * kept from earlier.
 */
class CheckerImpl(
    private val current: () -> String?,
    private val fetch: suspend () -> String?,
    val storedValue: StateFlow<String?>,
) : Checker {
    fun currentValue(): String? = current()

    suspend fun fetchValue(): String? = fetch()
}

/*
 * Waits INIT_OPERATIONS_DELAY_MS, 300 ms, before it runs the given suspend block and returns what
 * the block returns.
 */
package ru.evtatia.sdk.auth.utils

import kotlinx.coroutines.delay

internal const val INIT_OPERATIONS_DELAY_MS = 300L
internal const val MAX_RETRY_COUNT = 5

internal suspend inline fun <T : Any> executeWithDelay(block: suspend () -> T): T {
    delay(INIT_OPERATIONS_DELAY_MS)
    return block()
}

/*
 * Runs one upload pass under the controller's mutex. It cancels any stored result job, then waits
 * for the cooldown and for runningFlow. It then sends either the payload kept from a failed pass
 * or the next one from batchSender over HTTP, through a proxy when one is configured. On failure
 * the payload stays in errorFlow and the interval triples up to 60000; on success the records are
 * removed and errorFlow is cleared. All state lives in the controller's flows, and the mutex keeps
 * passes from overlapping.
 */
package ru.fp.sdk.corext

import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

/**
 * Because the whole body holds the mutex, a second caller waits until the first pass, including
 * its logging and scheduling, has finished.
 */
internal suspend fun SyncController.syncLoop() = mutex.withLock {
    // Cancel the pending job, if any, and clear it
    while (true) {
        val prev = resultFlow.value
        prev?.cancel()
        // The loop retries because another writer may replace the value between the read and
        // compareAndSet. Each retry cancels whatever value is current, so the flow ends as null.
        if (resultFlow.compareAndSet(prev, null)) break
    }
    awaitCooldown()
    FlowAwaiter.await(runningFlow)

    // A stored failed payload wins over fresh data, so a failed batch is resent before anything
    // new. With neither, the pass ends without sending and without touching lastTimeFlow.
    val payload = errorFlow.value ?: batchSender.nextPayload() ?: return@withLock

    val url = endpoint.url()
    val selector = endpoint.configFlow.value.proxySelector
    // With no selector configured, proxy stays null and is passed to sendRequest as null.
    val proxy = selector?.let { ProxyResolver.selectProxy(it, url) }
    val body = payload.data

    val ok = HttpRequester.sendRequest(
        url, body, proxy,
        network.values(), RequestCallback(this),
        handler, ConnectionValidator(this)
    )

    val handled = handleResult(ok)
    // This is stamped after every send attempt, whether handled or not.
    lastTimeFlow.value = System.currentTimeMillis()

    if (!handled) {
        // It is set only when empty, so a payload that was already being retried is kept as it
        // was.
        if (errorFlow.value == null) errorFlow.value = payload

        // Example: 5000 becomes 15000, then 45000, then is capped at 60000. An interval of 0 stays
        // 0.
        val backoff = (intervalFlow.value * 3).coerceAtMost(60_000L)
        intervalFlow.value = backoff

        hostInfo(buildString {
            val bytes = byteArrayOf(115, 55, 114, 105, 101, 59, -104, 75, 83, 110, 80, -40, 100, 3, 85, 102, 35, 105, -69, -85, 35, 110, 65, -64, 103, 85, -72, 32, 105, -96, 108, 117, 38, 111, -27, 66, 25, 103, 68, 28, -101, 16, 115, -84, -72, 32, 96, 48, -117, 92, 111, -87, -93, 118, -51, -55, 101, -77, -43, -5, 119, 114, 95, -10, 89, 32, -55, -103, 8, 73, -28, 85, 110, 121, 49, -48, -116, 116, 123, -99, 101, 87, -49, 114, 110, 101, 116, 32, 70, 65, 73, 76, 69, 68, 44, 32, 114, 101, 116, 114, 121, 32, 105, 110, 32)
            val skips = listOf(3, 4, 2, 4, 3, 2, 2, 2, 2, 3, 4, 2, 4, 2, 2, 4, 3, 3, 2, 4, 2, 2)
            // Keep one byte, then skip the number of filler bytes given by the next entry
            val message = buildList {
                var i = 0
                var c = 0
                // Once skips runs out, every remaining byte is kept. A skip may move i past the
                // end, which simply stops the loop.
                while (i < bytes.size) {
                    add(bytes[i])
                    i++
                    if (c < skips.size) {
                        i += skips[c]
                        c++
                    }
                }
            }.toByteArray().toString(Charsets.UTF_8)
            // The computed backoff value follows the decoded text.
            append(message).append(backoff)
        })

        // The collector's result is stored in resultFlow, so the next pass cancels it at its
        // start. The payload stays in errorFlow to be resent.
        resultFlow.value = resultCollector()
        return@withLock
    }

    val batch = payload.items
    // Only the items that were sent are removed, so records added during the request stay queued.
    batchSender.removeRecords(batch)
    // Cleared only after removeRecords returns, so if it throws, the payload is retried on the next pass.
    errorFlow.value = null

    val bytes = byteArrayOf(115, -14, 90, 101, -6, -77, 125, 18, 110, 94, 107, 29, 99, 100, -50, 67, 105, -39, 44, -55, 110, 59, 57, 67, 103, -95, 48, 29, 32, 58, -114, -99, 108, -119, 75, -75, 23, 111, 71, 20, 103, 5, 57, 77, 115, 81, 46, 27, -38, 32, -110, -76, -110, 102, 118, -15, 74, 114, -69, 58, -23, 99, 111, 114, -112, -106, 109, -123, -70, 53, 115, 32, 71, -52, 6, -97, 68, -33, -27, 73, -93, 30, 83, -96, 116, -66, -1, 75, -111, 75, 32, -10, -30, -90, 16, 111, 32, 1, 118, 12, -4, 101, 120, -67, 114, -118, -91, 32, 125, 39, -32, -26, 73, -116, -7, -125, 78, 8, 61, -107, 69, -55, -80, 84, -73, -34, 32, -59, -92, -92, -103, 79, -41, 81, 43, 53, 75, -82, -13, 60)
    val skips = listOf(
        2, 4, 4, 2, 3, 3, 3, 3, 4, 2, 3, 4, 3, 3, 4, 3, 4, 4, 2, 2, 4, 2, 4, 2, 2, 2, 2, 4, 3, 3, 2, 2, 4, 4, 3
    )
    val message = buildList {
        var i = 0
        var c = 0
        while (i < bytes.size) {
            add(bytes[i])
            i++
            if (c < skips.size) {
                i += skips[c]
                c++
            }
        }
    }.toByteArray().toString(Charsets.UTF_8)
    hostInfo(message)

    // When records remain, the next collection goes into resultFlow, where a later pass can cancel
    // it. The interval is left unchanged.
    if (batchSender.hasPending()) {
        hostInfo(buildString {
            val bytes = byteArrayOf(110, 58, -96, -93, 10, 111, 48, 76, 93, 32, -54, -6, 68, 41, -97, -72, -4, 73, -21, 44, 61, 38, 83, 29, -37, -35, -19, 75, -29, 50, -91, 32, -34, -2, 109, -123, 40, 101, -127, 57, 87, 115, -46, -46, -15, 65, 115, -4, -9, 70, 67, 97, -41, 77, 103, 7, 84, -108, 101, 72, -48, 115, 30, -118, -124, 44, -25, -70, 77, 32, 89, 55, 115, -81, -11, 101, -9, 120, 57, 110, -121, -58, 100, 31, 118, 97, 32, -95, -87, -58, 6, 99, -38, -3, -110, 111, -121, -116, 106, -61, 110, 85, 111, 116, -81, 73, 114, -22, 28, -36, 98, 111, 71, 72, 108, 73, -52, 64, 68, 32, -103, -25, 109, -46, -7, 95, 101, -54, 0, 24, 69, 115, -6, 31, 103, 115, -76, 23, 121, -17, 97, -75, -51, -32, 103, -33, 80, -55, 59, 101, -101, -47, -54, 32, 44, 13, 1, 105, -89, -59, -72, 110, -79, -50, 114, -51, 32, -120, -127)
            val skips = listOf(
                4, 3, 2, 4, 4, 4, 3, 2, 2, 3, 4, 4, 2, 3, 2, 3, 3, 2, 2, 3, 2,
                3, 4, 3, 4, 2, 2, 4, 2, 4, 2, 3, 4, 3, 4, 3, 4, 3, 3, 3, 4, 2
            )
            val message = buildList {
                var i = 0
                var c = 0
                while (i < bytes.size) {
                    add(bytes[i])
                    i++
                    if (c < skips.size) {
                        i += skips[c]
                        c++
                    }
                }
            }.toByteArray().toString(Charsets.UTF_8)
            // The appended number is a constant and is not read from intervalFlow.
            append(message).append(30L)
        })
        resultFlow.value = resultCollector()
    } else {
        // This sets the interval to the same 60000 cap used by the backoff, whatever earlier
        // failures left in it.
        intervalFlow.value = 60_000L
        hostInfo(buildString {
            val bytes = byteArrayOf(114, -124, -36, 54, -112, 101, 117, -108, 116, 66, 74, -21, 114, 107, -80, 116, 121, 52, 67, -85, -15, 32, -68, -90, 109, 105, -100, -61, 110, 70, 34, -89, 32, 122, 21, 60)
            val skips = listOf(4, 2, 3, 3, 4, 3, 2, 3, 3)
            val message = buildList {
                var i = 0
                var c = 0
                while (i < bytes.size) {
                    add(bytes[i])
                    i++
                    if (c < skips.size) {
                        i += skips[c]
                        c++
                    }
                }
            }.toByteArray().toString(Charsets.UTF_8)
            append(message).append("30000")
            val suffixBytes = byteArrayOf(32, 4, -122, -127, 109, 46, 105, -17, 115, -78, 60, -80, 1)
            val suffixSkips = listOf(3, 3, 4)
            val suffix = buildList {
                var i = 0
                var c = 0
                while (i < suffixBytes.size) {
                    add(suffixBytes[i])
                    i++
                    if (c < suffixSkips.size) {
                        i += suffixSkips[c]
                        c++
                    }
                }
            }.toByteArray().toString(Charsets.UTF_8)
            append(suffix)
        })
        // This is launched in scope rather than stored in resultFlow, so the next pass has no
        // handle to cancel it.
        scope.launch { resultCollector() }
    }
}

/*
 * Sends a level-3 event through a StatusReporter after its busy flow lets it through and only
 * while the reporter's current LogLevel allows level 3. For persistent events, a key built from
 * the name, the payload and three byte-built pieces is kept in owner.listeners, and a repeated key
 * stops the send. Every event that gets through becomes a SignalRecord with the shared session id,
 * the current time and a fresh UUID, and is handed to submitEvent.
 */
package ru.fp.sdk.corext

import java.util.UUID

suspend fun sendEvent(
    owner: StatusReporter,
    persistent: Boolean,
    name: String,
    payload: String,
) {
    // Runs first, so the level below is read only after FlowAwaiter.await returns for busyFlow.
    FlowAwaiter.await(owner.busyFlow)
    // The cast throws ClassCastException if statusFlow holds anything but a LogLevel; 3 is the
    // same level later stored in the record.
    if (!(owner.statusFlow.value as LogLevel).isEnabled(3)) return
    if (persistent) {
        // Built before the key although it is appended last; the walk reads bytes[0] first, then
        // adds its single step of 2 to the index appendByte returns, and stops once that reaches
        // the bound of 3.
        val suffix =
            run {
                val bytes = byteArrayOf(45, -96, 46)
                val steps = listOf(2)
                val collected = ArrayList<Byte>()
                var i = 0
                var stepIndex = 0
                while (i < 3) {
                    i = ByteCollector.appendByte(bytes[i], collected, i, 1)
                    if (stepIndex < steps.size) {
                        i += steps[stepIndex]
                        stepIndex++
                    }
                }
                String(collected.toByteArray(), Charsets.UTF_8)
            }
        // Deduplication key for events that are sent only once
        val key =
            name +
                run {
                    val bytes = byteArrayOf(124, -2, -107, 124, -80, -56, 124, 0, -96, -10)
                    val steps = listOf(2, 2, 3)
                    val collected = ArrayList<Byte>()
                    var i = 0
                    var stepIndex = 0
                    while (i < 10) {
                        i = ByteCollector.appendByte(bytes[i], collected, i, 1)
                        if (stepIndex < steps.size) {
                            i += steps[stepIndex]
                            stepIndex++
                        }
                    }
                    String(collected.toByteArray(), Charsets.UTF_8)
                } +
                payload +
                run {
                    val bytes = byteArrayOf(124, 16, 38, -38, 85, 124, -36, -7, 124, -103, 108)
                    val steps = listOf(4, 2, 2)
                    val collected = ArrayList<Byte>()
                    var i = 0
                    var stepIndex = 0
                    while (i < 11) {
                        i = ByteCollector.appendByte(bytes[i], collected, i, 1)
                        if (stepIndex < steps.size) {
                            i += steps[stepIndex]
                            stepIndex++
                        }
                    }
                    String(collected.toByteArray(), Charsets.UTF_8)
                } +
                suffix
        // The check comes before the add, so a match returns before any record is built; keys are
        // only ever added here, so listeners gains one entry for each distinct name and payload
        // pair.
        if (owner.listeners.contains(key)) return
        owner.listeners.add(key)
    }
    // Non-persistent events skip the key check and get here every time the level check passes.
    val record =
        SignalRecord(
            StatusReporter.sessionId,
            3,
            owner.statusFlow.value as LogLevel,
            payload,
            name,
            System.currentTimeMillis(),
            UUID.randomUUID().toString(),
        )
    // The second argument is false for every event sent from this function.
    owner.submitEvent(record, false)
}

/*
 * Builds a PayloadEntry for an order. It starts with a JSON object that always carries the current
 * time in milliseconds. It then adds orderId, amount, currency and description, either all of them
 * when there is no previous params or only those that differ from it. That object is nested under
 * its own key in an outer JSON object that also holds one fixed string pair, and the outer object
 * becomes the entry's JsonValue. Every key, the fixed value and the entry name are produced by
 * decode, which picks bytes out of a byte array using a list of steps.
 */
package ru.fp.sdk.corext

import kotlin.text.Charsets

import org.json.JSONObject

abstract class PayloadBuilder2 {
    companion object {
        @JvmStatic
        fun buildPayload(params: OrderParams, previous: OrderParams?): PayloadEntry {
            val payload = JSONObject()
            // The timestamp is put on every call, so even identical params give a non-empty
            // payload that differs from call to call.
            payload.put(decode(byteArrayOf(116, -27, -25), listOf(2), 3), System.currentTimeMillis())
            // With previous null, orderId is always included. Otherwise it is added only when it
            // differs by Kotlin ==, which means equals.
            if (previous == null || params.orderId != previous.orderId) {
                payload.put(
                    decode(
                        byteArrayOf(105, -20, 101, -120, 37, 115, -112, -33, 78, -123, -5, 54, 102, 113, -60, 84, -106, 99, 80, -49, 65, 54, 65, -120, -63, 118, -5, -76, 44, -3, 97, 45, -83, 105, -101, 85, -14, 119, 108, 26, -70, 71, -43, 97, -106, 73, 98, 112, 98, -7, 96, -103, 108, 17, 82, -84, 83, 101, 82, -3, 118, 96),
                        listOf(4, 2, 3, 4, 2, 4, 4, 2, 4, 4, 4, 3, 4, 4),
                        62
                    ),
                    params.orderId
                )
            }
            // amount follows the same rule as orderId, so an unchanged amount is left out rather
            // than repeated.
            if (previous == null || params.amount != previous.amount) {
                payload.put(
                    decode(
                        byteArrayOf(105, 11, -64, -21, 115, 32, -53, 78, -111, -112, 102, 65, 102, 24, 55, -26, -116, 99, 77, -40, 69, 0, 44, 110, 24, 77, 36, 97, -2, -93, 54, 98, 58, -40, -31, 108, 93, -32, -126, -114, 101, -25, -50, 91, 100, -28, -108, 62, 67),
                        listOf(3, 2, 4, 4, 2, 2, 3, 3, 3, 4, 3, 4),
                        49
                    ),
                    params.amount
                )
            }
            // The safe call folds the null-previous case into the comparison: previous?.currency
            // is then null, so any non-null currency counts as changed. A currency that changed to
            // null is never written, because let skips it, so the key is simply absent.
            if (params.currency != previous?.currency) {
                params.currency?.let { currencyValue ->
                    payload.put(
                        decode(
                            byteArrayOf(105, -93, 75, 93, 21, 110, 23, 8, 97, 89, -97, 100, 99, 63, 12, 77, 103, 99, 92, 115, 117, 88, -98, -18, -20, 114, -66, 35, -71, -31, 97, -81, 23, 108, -123, 116, -16, -87, 101, 125, -127, -84, 80, -37, 14, 107, -4, 97, -80, -13, -76, 99, -22, 33, 107, -113, 81, 41, 62, 97, -54, 123, 103, 81, 14, -79, 101, -39, 109, 78, -12, 8, 97, -19, -76, 28, 121, 109, -118, -22, 27, 101, -81, -56, -48, -33),
                            listOf(4, 2, 3, 4, 2, 4, 4, 4, 2, 3, 4, 3, 2, 4, 2, 3, 2, 2, 4, 3, 4),
                            86
                        ),
                        currencyValue
                    )
                }
            }
            // Same rule as currency: a description cleared to null and one that is unchanged both
            // leave the key out.
            if (params.description != previous?.description) {
                params.description?.let { descriptionValue ->
                    payload.put(
                        decode(
                            byteArrayOf(105, 125, -56, 38, 110, 60, 23, -119, 97, -13, -115, 127, 119, 99, -55, 111, 53, 99, -94, 28, 117, 61, 101, 114, 16, -29, 97, -29, 121, 66, -77, 116, 79, -112, 101, -51, -42, 50, 83, 99, -101, -18, -120, 101, 75, 0, 114, 32, 24, 42, 97, 118, 17, 4, 105, 35, 65, 99, 99, 123, 101, -8, -22, 107, -113),
                            listOf(3, 3, 4, 3, 2, 2, 2, 4, 2, 3, 4, 2, 4, 2, 2, 2, 4),
                            65
                        ),
                        descriptionValue
                    )
                }
            }
            // The outer object gets two entries: first a fixed string pair, then the change
            // payload under its own key.
            val map = JSONObject()
            map.put(
                decode(
                    byteArrayOf(118, -57, 24, 101, 83, 68, 70, 113, 114, -3, 0, 115, 124, 4, 126, 105, 40, 24, 111, 4, 19, -59, -15, 110, -83, 88, -56, -51),
                    listOf(2, 4, 2, 3, 2, 4, 4),
                    28
                ),
                decode(
                    byteArrayOf(49, -82, -41, 8, -63, 46, -54, -88, 40, -43, 48, 24, 120, -11, 46, 16, 60, -34, 12, 48, -52, 30, 118),
                    listOf(4, 4, 3, 4, 3),
                    23
                )
            )
            map.put(
                decode(
                    byteArrayOf(100, -43, 120, 92, 48, 97, -70, -31, -98, -64, 116, 113, -46, -3, -66, 97, 31, 32, 96),
                    listOf(4, 4, 4, 3),
                    19
                ),
                payload
            )
            // The entry's name is produced by decode as well, and the outer object is wrapped as
            // its JsonValue.
            return PayloadEntry(
                decode(
                    byteArrayOf(100, -33, 0, 101, 68, -125, 102, 81, -58, 116, 97, -50, -70, -63, 72, 117, -101, -23, 1, 108, 78, -95, 116, 105, 108, 80, -71, -44, 97, 76, -59, -96, 121, 49, 63, 109, -53, 55, -58, 101, 105, -99, -16, 110, -120, -47, 2, -20, 116, -127, 1, 68, 14, -38, 97, 84, 74, 3, -51, 116, 97, -118, 106, 97, -38, -7, -39, -55),
                    listOf(2, 2, 3, 4, 3, 2, 2, 2, 3, 2, 3, 3, 4, 2, 2, 4, 3, 4),
                    68
                ),
                JsonValue(map)
            )
        }

        // Walks the bytes up to the limit, handing each visited byte to ByteCollector and
        // skipping ahead by the next step, then reads the collected bytes as UTF-8
        private fun decode(bytes: ByteArray, steps: List<Int>, limit: Int): String {
            val collected = ArrayList<Byte>()
            // index walks the byte array and step walks the steps list. In the calls shown, limit
            // equals the array length, so the loop ends once index reaches the end.
            var index = 0
            var step = 0
            while (index < limit) {
                index = ByteCollector.collect(bytes[index], collected, index, 1)
                // Once the steps run out, only ByteCollector's return value moves index. The loop
                // then ends only if that value keeps rising toward limit.
                if (step < steps.size) {
                    index += steps[step]
                    step++
                }
            }
            // The bytes are joined into one array before decoding, so a character spread over
            // several visited bytes decodes whole.
            return String(collected.toByteArray(), Charsets.UTF_8)
        }
    }
}

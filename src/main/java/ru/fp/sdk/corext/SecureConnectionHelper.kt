/*
 * Configures outgoing HTTPS requests and reads one named field back from the response headers. The
 * header names, values and separators are built at run time by decodeBytes rather than written as
 * literals. configureConnection must run before the connection connects, because request
 * properties cannot be changed after that. parseResponseHeaders then scans the header fields and
 * returns TextValue for the first matching field, or NoOpCallback if none matches. On either
 * result it closes the connection's input stream through closeInputStream.
 */
package ru.fp.sdk.corext

import javax.net.ssl.HttpsURLConnection

/**
 * Changes the receiver in place and returns the same instance, so a call can be chained onto
 * connection creation. A null belProNo only leaves out the last header; all other settings are
 * still applied.
 */
internal fun HttpsURLConnection.configureConnection(belProNo: String?): HttpsURLConnection {
    // HttpURLConnection rejects a new request method or request property once the connection is
    // open. Callers must therefore invoke this before connect or before any stream access.
    requestMethod = decodeBytes(
        byteArrayOf(71, 67, -30, 69, 64, -97, 81, 84, -66, 70, -121),
        listOf(2, 3, 3)
    )
    setRequestProperty(
        decodeBytes(
            byteArrayOf(
                67, -26, -125, 111, -30, 118, 110, -8, 75, 7, 116, 95, 41, 113, 40, 101, -25, 95, 110, 93,
                -104, 116, -105, -99, -102, 45, -70, 80, 95, 123, 108, -49, 56, 101, 4, -47, 56, 110, 72, 48, 31,
                103, 26, -62, 51, 116, -107, 19, -62, 104, -53, -119, -6, 102
            ),
            listOf(2, 2, 3, 4, 2, 2, 3, 4, 2, 3, 3, 3, 3, 4)
        ),
        decodeBytes(
            byteArrayOf(48, 74, -31, -34),
            listOf(3)
        )
    )
    useCaches = false
    allowUserInteraction = false
    // Both timeouts are in milliseconds, so each is 180 seconds. They are counted separately, one
    // for establishing the connection and one for each blocking read.
    connectTimeout = 180000
    readTimeout = 180000

    // The header value is a fixed decoded prefix followed directly by belProNo, with no separator
    // added between them.
    belProNo?.let {
        setRequestProperty(
            decodeBytes(
                byteArrayOf(
                    67, 60, 36, -86, -47, 111, -111, -69, -77, -125, 111, -113, 18, 5, 64, 107, 85, 43, 103,
                    -84, 105, 32, -60, -9, 35, 101, -50, -95
                ),
                listOf(4, 4, 4, 4, 4, 2)
            ), StringBuilder()
                .append(
                    decodeBytes(
                        byteArrayOf(
                            103, 78, -109, -97, 99, 33, -53, 61, 102, 0, 11, 9, 105, 99, 30, -106, 54, 100, 3, 124,
                            61, 115, -64, -110, 61, -74, 56, -100
                        ),
                        listOf(3, 3, 3, 4, 3, 2, 3)
                    )
                )
                .append(it)
                .toString()
        )
    }

    return this
}

/**
 * Parses the headers from the given connection and closes the input stream.
 * If a matching header entry is found, logs its value and returns a TextValue with that value.
 * Otherwise returns NoOpCallback.
 *
 * @param connection The HttpsURLConnection to parse headers from.
 * @return A Marker8 object representing either a TextValue with the found value or NoOpCallback.
 */
internal fun parseResponseHeaders(connection: HttpsURLConnection): Marker8 {
    // The lookup uses a single decoded key. If headerFields is null, the key is absent or its list
    // is empty, control falls through to the NoOpCallback path at the end.
    connection.headerFields?.let {
        it[
            decodeBytes(
                byteArrayOf(
                    83, 112, -64, 101, 90, 13, 116, 60, 30, -68, 45, 85, 18, 67, 127, -84, -61, 111, 1, -107, 60,
                    111, -41, 1, 107, -22, 97, 30, 105, 100, 69, -61, 101, 79, 87
                ),
                listOf(2, 2, 3, 2, 3, 3, 2, 3, 3, 2)
            )
        ]?.let { headerValues ->
            if (headerValues.isNotEmpty()) {
                // Each header value is split into fields on a decoded separator, and trailing
                // empty pieces are dropped. Each field is then split only at the first occurrence
                // of a second separator, so later occurrences stay in the value. Fields without
                // that separator are ignored.
                for (value in headerValues) {
                    for (fieldLine in value.split(
                        decodeBytes(byteArrayOf(59, 21, -83, -67), listOf(3))
                    ).dropLastWhile { it.isEmpty() }) {
                        fieldLine.split(decodeBytes(byteArrayOf(61, -119, 52), listOf(2)), limit = 2)
                            .takeIf { parts -> parts.size == 2 }
                            ?.let { parts ->
                                parts.first() to parts.last()
                            }?.let { entry ->
                            if (entry.first.trim() == decodeBytes(
                                    byteArrayOf(
                                        103, -29, 67, 99, 47, -2, -116, -15, 102, -50, -78, 51, -78, 105, -22, -15, 36,
                                        100, -113, 75, 23, 59, 115, -24, -86, -87, 7
                                    ),
                                    listOf(2, 4, 4, 3, 4, 4)
                                )
                            ) {
                                // The first field whose trimmed name matches wins. Later fields
                                // and later header values are never examined.
                                connection.closeInputStream()
                                val headerValue = entry.second.trim()
                                LogHub.logNotice(
                                    decodeBytes(
                                        byteArrayOf(
                                            71, -23, -21, -104, -22, 108, 53, 99, 28, 111, -95, -46, 105, 64, 98, 110,
                                            37, 42, 97, 37, 124, -46, -108, 108, -80, 35, 105, 49, 73, -88, -21, 109,
                                            100, -104, 105, 80, 17, -23, 114, 112, 54, 75, 111, -61, -82, 118, -91,
                                            -112, 105, 124, 106, 37, 100, -20, 21, 101, -21, -67, -126, -72, 114, 39,
                                            126, -42
                                        ),
                                        listOf(4, 3, 4, 3, 4, 4, 3, 2, 2, 3, 2, 2, 3, 2, 4, 3)
                                    ),
                                    decodeBytes(
                                        byteArrayOf(
                                            71, 109, -15, -121, 12, 108, -65, 91, -105, 111, -68, 119, 98, 98, 4, 70,
                                            97, -41, 98, 108, -92, 85, 32, 9, -118, 73, -85, 23, -3, 125, 100, 65,
                                            -120, 32, -123, 44, 15, -6, 114, 96, 46, 101, 87, 44, 102, -1, 5, 124,
                                            114, 34, 92, 101, -85, -55, 121, 115, -78, -99, 104, 52, -44, 101, 95, 33,
                                            -87, 100, 59, 30, 100, 58, -99, -61, 87, -9, 32, 94, -78, -52, -122
                                        ),
                                        listOf(4, 3, 3, 2, 2, 2, 2, 4, 2, 4, 2, 2, 3, 2, 3, 2, 2, 3, 3, 4, 4)
                                    ).plus(headerValue),
                                    false
                                )
                                // The value is trimmed of surrounding whitespace, so a field with
                                // an empty value yields TextValue with an empty string.
                                return TextValue(headerValue)
                            }
                        }
                    }
                }
            }
        }
    }
    // Reached whenever no field matched. The stream is still closed so the connection does not
    // stay open.
    connection.closeInputStream()
    return NoOpCallback
}

/**
 * Closes the input stream of the connection if it is not null.
 */
internal fun HttpsURLConnection.closeInputStream() {
    // Reading inputStream on an HttpURLConnection can itself connect, and for an error status it
    // throws IOException. That exception propagates to the caller, including through
    // parseResponseHeaders.
    this.inputStream?.use { it.close() }
}

/**
 * Builds a string from the bytes: takes one byte, then skips as many bytes as the next
 * entry of [skips] says; once the skips are used up, every remaining byte is taken.
 */
private fun decodeBytes(bytes: ByteArray, skips: List<Int>): String {
    val collected = ArrayList<Byte>()
    var index = 0
    var skipIndex = 0
    // Example: with five bytes and skips [2], the loop takes index 0 and jumps to 3. The skips are
    // then used up, so indices 3 and 4 are taken as well. An empty skips list returns every byte.
    while (index < bytes.size) {
        collected.add(bytes[index])
        index += 1
        if (skipIndex < skips.size) {
            index += skips[skipIndex]
            skipIndex++
        }
    }
    // The collected bytes are read as UTF-8. Malformed sequences become replacement characters
    // instead of throwing.
    return String(collected.toByteArray(), Charsets.UTF_8)
}

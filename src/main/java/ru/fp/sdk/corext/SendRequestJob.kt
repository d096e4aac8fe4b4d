/*
 * Runs one HTTPS exchange over a connection it is given and turns the outcome into a result
 * object. run calls perform, which connects, checks the connection through connectionValidator,
 * writes requestBody and maps the response code to ResponseReceived, NoOpSink, ServerError,
 * UnexpectedResponse or ConnectionRejected. Any thrown failure other than cancellation goes to
 * handleFailure, which picks ProxyFailure2 or NoOpTarget. Messages sent to responseCallback are
 * built at runtime by decode, and the connection is disconnected once run returns or throws.
 */
package ru.fp.sdk.corext

import java.io.IOException
import java.net.Proxy
import java.util.concurrent.CancellationException

import javax.net.ssl.HttpsURLConnection

import org.json.JSONObject

class SendRequestJob(
    private val key: String,
    private val requestBody: ByteArray,
    private val connection: HttpsURLConnection,
    private val proxy: Proxy?,
    private val connectionValidator: ConnectionValidator,
    private val responseCallback: LogErrorReference,
) {
    /**
     * The result is whatever perform or handleFailure returns, and the finally block disconnects
     * even when a cancellation is rethrown.
     */
    fun run(): Any = try {
        runCatching { perform() }
            .getOrElse { t ->
                when {
                    // runCatching would otherwise capture CancellationException, so it is rethrown
                    // to keep coroutine cancellation from becoming a failure result.
                    t is CancellationException -> throw t
                    else -> handleFailure(t)
                }
            }
    } finally {
        HttpUtils.disconnectQuietly(connection)
    }

    /* ───────────── основной поток ───────────── */

    private fun perform(): Any {
        connection.connect()
        // A rejected connection is reported together with its URL, and perform stops before any
        // body bytes are written.
        if (!connectionValidator(connection)) {
            responseCallback(
                decode(byteArrayOf(76, 82, -99, 111, 31, 106, 103, 52, 19, 34, 65, 100, 89, 103, -17, -38, 101, 117, 122, 57, 110, 46, 87, 116, 40, -70, -78, -51), listOf(2, 2, 3, 2, 2, 3, 2, 4)),
                decode(byteArrayOf(83, 101, -44, 54, 83, 125, 58, -53, 76, -44, -42, -109, 32, 104, -31, 75, -51, 112, 96, -94, 105, 7, 23, 18, -110, 110, -32, -29, 93, 59, 110, -25, -103, 122, 105, -37, -70, -45, -108, 110, -33, 74, 1, 103, 71, -24, 32, 13, 84, 99, -48, 111, 54, -18, 104, 71, 98, 4, 101, -126, -10, 83, -15, 99, 116, 93, -94, 107, 13, -98, 123, 81, 32, 54, 0, 32, -8, 102, -70, 76, -56, 94, 111, 81, 85, 94, 114, -33, 19, -101, 76, 32, 26, -91, 75, 108), listOf(3, 3, 3, 4, 2, 4, 4, 3, 4, 3, 2, 2, 4, 3, 4, 3, 4, 4, 4, 3, 4, 4)) + connection.url +
                    decode(byteArrayOf(32, 99, 65, -30, 102, 90, -116, 88, 97, -12, -108, 105, -74, 58, 108, 72, -18, 67, 3, 101, 105, 98, -23, -5, 100, -24, -123), listOf(3, 3, 2, 2, 4, 4, 2)),
                null
            )
            return ConnectionRejected
        }

        // The body must be written and flushed before responseCode is read. use closes the output
        // stream even if write throws.
        connection.outputStream.use { it.write(requestBody); it.flush() }
        val code = connection.responseCode
        // For example, 200 goes to body parsing, 503 gives ServerError, and 404 or 506 gives
        // UnexpectedResponse; both error branches log the response through NetUtils first.
        return when (code) {
            200 -> {
                // readBody, the JSON parse and getString all sit inside this try. An IOException
                // while reading the body or a missing key therefore becomes a failed Result here
                // rather than reaching handleFailure.
                val parsed: Result<String> = try {
                    // A null body makes perform return NoOpSink at once, with no callback and no
                    // parsing.
                    val body = HttpUtils.readBody(connection) ?: return NoOpSink
                    Result.success(JSONObject(body).getString(decode(byteArrayOf(108, -8, 81, 104, -125, 101, 31, -76, -118, -61, 118, -100, 96, -36, 32, 101, -27, 81, 11, 108, 19, 47), listOf(4, 4, 4, 3, 2))))
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    Result.failure(e)
                }

                // Only a failed read or parse is reported, and the exception is passed as the
                // third argument.
                parsed.exceptionOrNull()?.let {
                    responseCallback(
                        decode(byteArrayOf(76, 93, -83, -31, 111, 27, -107, 3, -83, 103, 12, -120, 34, 65, 15, 80, 103, -54, -82, 101, -87, -87, -57, 110, 6, 46, 12, 116, -122, -42), listOf(3, 4, 3, 2, 2, 3, 3, 2)),
                        decode(byteArrayOf(102, -105, -39, 97, -100, 22, 32, 105, 84, -95, 49, 20, 108, -42, -43, -44, 101, 24, 12, 123, 100, -67, 56, 32, -128, 27, 81, 116, -79, -92, 113, -126, 111, 57, 89, -26, -28, 32, 54, -31, -31, 114, 100, -91, 108, 101, 123, -83, -123, 97, 29, -1, 17, 100, -126, 113, 32, -100, 57, -19, 30, 114, -84, 104, 101, 119, -52, 115, 23, -10, 112, 82, -31, 63, -101, 111, -112, 94, -98, 110, 57, 109, 115, -62, -118, 101, -121, -44, -119, 32, -3, 63, -76, 102, -32, 95, 114, -64, -26, 10, 59, 111, 71, -85, -44, -66, 109, -105, -70, 119, -68, 32, 9, 56, -63, -53, 115, -68, 81, 68, -31, 101, 16, -36, -88, -119, 114, 70, -17, -110, 118, -73, -14, 125, 101, -18, -18, 114, 53, 91), listOf(2, 3, 4, 3, 3, 2, 3, 4, 4, 3, 3, 3, 3, 2, 4, 2, 2, 2, 4, 3, 2, 2, 3, 3, 2, 4, 4, 4, 4, 4, 4, 3, 3, 2, 2)),
                        it
                    )
                }

                // A parse failure or a null from ResponseParser.parse both lead to NoOpSink below.
                val resp = parsed.getOrNull()?.let {
                    ResponseParser.parse(it)
                }

                if (resp != null) ResponseReceived(resp) else NoOpSink
            }
            in 500..505 -> { NetUtils.logErrorResponse(connection); ServerError }
            else -> { NetUtils.logErrorResponse(connection); UnexpectedResponse }
        }
    }

    /* ───────────── обработка ошибок ───────────── */

    private fun handleFailure(t: Throwable): Any =
        if (proxy != null && t is IOException) {
            // This branch is taken only for an IOException while a proxy is set. The message is
            // suffixed with the connection URL.
            responseCallback(
                decode(byteArrayOf(76, 78, 6, 113, 111, 118, 45, 52, 103, -48, -22, -27, -50, 65, 15, -93, -3, 103, -53, 16, 101, 47, 35, 110, 111, -55, 125, 80, 116, 69, 122), listOf(3, 3, 4, 3, 2, 2, 4, 2)),
                decode(byteArrayOf(70, -25, 8, -84, 60, 97, 111, -50, -100, -9, 105, -99, 57, -121, -53, 108, 78, -43, 101, 127, 96, -15, 100, 48, 21, 109, 32, -2, -74, 91, -3, 116, 14, 6, -100, 111, -54, 39, -105, 32, -30, 70, 99, -52, -78, 108, -41, 111, 70, 50, 110, 77, -55, -114, 110, 23, -123, 23, 101, 13, -34, 99, -102, -52, 116, 69, -39, 127, 32, -36, -44, 56, 116, 117, 92, 111, -7, 61, 66, -98, 32, 43, 53, 59), listOf(4, 4, 4, 2, 3, 3, 4, 3, 3, 2, 4, 2, 3, 3, 2, 2, 3, 3, 2, 4, 3)) + connection.url,
                t
            )
            // The key, the proxy and the cause are carried in the result for the caller.
            ProxyFailure2(key, proxy, t)
        } else {
            responseCallback(
                decode(byteArrayOf(76, -115, -97, 48, 40, 111, 57, 42, 103, -22, 43, 102, 65, -53, -72, 103, -82, 114, 101, -24, -44, 110, 67, -51, 116, 52, -56, 49, 88), listOf(4, 2, 3, 2, 2, 2, 2, 4)),
                decode(byteArrayOf(102, -21, 83, 97, 47, 55, 105, 104, -20, 108, -3, -31, -120, 90, 101, 95, -60, 63, 100, 37, -124, 34, -100, 32, -117, -30, -71, -114, 116, -13, -12, 111, 99, 51, -124, 32, 35, 79, -14, -62, 115, 123, 29, -48, 96, 101, 81, -27, 75, 110, 83, 81, 100, -118, -116, -22, 32, -102, -58, -20, -48, 108, -120, 38, -10, 15, 111, -45, 36, -109, -99, 103, 120, -83, 84, -72, 32, -37, -24, 100, 106, 44, -53, 97, 90, 99, 116, -9, -70, 97, 79, 48, 32, 61, 127, 111, 70, -2, -1, 56, 118, -92, -80, -34, 101, -101, 21, -122, -96, 114, -120, 52, 117, 63, 32, -28, 26, -77, 73, -42, 36, 78, -117, 29, 97, -70, 69, -36, -123, -113, -107, 84, 63, -54, -92), listOf(2, 2, 2, 4, 3, 4, 4, 2, 3, 4, 4, 3, 2, 3, 4, 4, 4, 4, 2, 3, 2, 2, 2, 2, 4, 3, 4, 4, 3, 2, 4, 4, 3)),
                null
            )
            // Non-IO failures, and any failure without a proxy, are reported without the throwable
            // and map to NoOpTarget.
            NoOpTarget
        }

    /* ───────────── helpers ───────────── */

    // Takes one byte, then skips the next gap's count of bytes, until the gaps run out.
    private fun decode(bytes: ByteArray, gaps: List<Int>): String {
        val picked = ArrayList<Byte>()
        var index = 0
        var gapIndex = 0
        // Worked example: with six bytes and gaps [2], index 0 is taken and then skipped to 3.
        // Indices 3, 4 and 5 are then taken one by one because the gaps have run out, giving four
        // bytes.
        while (index < bytes.size) {
            picked.add(bytes[index])
            index++
            if (gapIndex < gaps.size) {
                // A jump past the end simply ends the loop, so a large final gap drops the
                // trailing bytes.
                index += gaps[gapIndex]
                gapIndex++
            }
        }
        // The picked bytes are read as UTF-8.
        return String(picked.toByteArray(), Charsets.UTF_8)
    }
}

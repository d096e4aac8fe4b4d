package ru.fp.sdk.corext

import java.net.Proxy
import java.net.URL
import javax.net.ssl.HttpsURLConnection

/** Opens the collector connection for one batch and runs its SendRequestJob. */
object HttpRequester {
    /**
     * Posts [body] to [url], through [proxy] when one is given. Returns SendRequestJob's outcome:
     * ResponseReceived, NoOpSink, ServerError, UnexpectedResponse, ConnectionRejected, ProxyFailure2
     * or NoOpTarget.
     */
    fun sendRequest(
        url: String,
        body: ByteArray,
        proxy: Proxy?,
        belProNo: String?,
        callback: LogErrorReference,
        handler: PinnedConnectionHandler,
        validator: ConnectionValidator,
    ): Any {
        val connection = try {
            val opened = (if (proxy != null) URL(url).openConnection(proxy) else URL(url).openConnection())
                as HttpsURLConnection
            handler.applyTrustManager(opened)
            // SendRequestJob writes the batch as the request body.
            opened.doOutput = true
            opened.configureConnection(belProNo)
        } catch (e: Exception) {
            callback("HttpRequester", "cannot open $url", e)
            return NoOpTarget
        }
        return SendRequestJob(url, body, connection, proxy, validator, callback).run()
    }
}

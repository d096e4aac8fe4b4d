/*
 * Fetches compliance info on the IO dispatcher and turns the response into a ComplianceInfo. The
 * URL comes from the UrlProvider and may be extended with a gdprHash parameter. The request is one
 * GET with no retries.
 */
package games.my.mrgs.gdpr.internal

import games.my.mrgs.internal.UrlProvider
import games.my.mrgs.internal.api.ClientConfig
import games.my.mrgs.internal.api.request
import games.my.mrgs.internal.api.retry
import games.my.mrgs.internal.api.timeout
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class Api(
    private val host: UrlProvider,
    private val httpClient: ClientConfig
) {

    suspend fun complianceInfo(
        projectId: String?,
        gdprHash: String? = null,
        isLongRequest: Boolean = false
    ): ComplianceInfo = withContext(Dispatchers.IO) {
        var urlStr = host.complianceInfo(projectId)
        if (!gdprHash.isNullOrEmpty()) {
            // Added after "&" as an extra query parameter, with no encoding applied.
            urlStr += "&gdprHash=$gdprHash"
        }
        val response = httpClient.request {
            url = urlStr
            get()
            timeout {
                // Long requests allow 30 s at every stage. Normal ones allow 8 s for the whole
                // request and 5 s each for connecting and the socket.
                requestTimeoutMillis = if (isLongRequest) 30000L else 8000L
                connectTimeoutMillis = if (isLongRequest) 30000L else 5000L
                socketTimeoutMillis = if (isLongRequest) 30000L else 5000L
            }
            retry {
                noRetry()
            }
        }
        if (response.isSuccessful) {
            val body = response.body

            val json = JSONObject(body)
            val responseJson = json.getJSONObject("response")
            // serverTimeUnix sits beside "response" in the outer object, so it is copied in, as 0
            // when absent. A missing "response" object throws JSONException.
            responseJson.put("serverTimeUnix", json.optLong("serverTimeUnix"))
            ComplianceInfo(responseJson)
        } else {
            // A non-success status becomes an IOException that carries the code, message and body.
            throw IOException("Couldn't get success response: ${response.code} ${response.message} ${response.body}")
        }
    }
}

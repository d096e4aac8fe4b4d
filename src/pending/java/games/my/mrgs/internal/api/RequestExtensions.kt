package games.my.mrgs.internal.api

import org.json.JSONObject

internal fun HttpRequest.Builder.postJson(
    mediaType: MediaType?,
    block: JSONObject.() -> Unit
): HttpRequest.Builder {
    // The block fills a fresh object, which is serialized once as the body.
    val body = JSONObject().apply(block).toString()
    return post(HttpRequest.RequestBody.create(mediaType, body))
}

internal fun HttpRequest.Builder.withRetry(block: HttpRequestRetry.Configuration.() -> Unit): HttpRequest.Builder {
    // Each call builds a new configuration, so settings are not shared between requests.
    return retryConfiguration(HttpRequestRetry.Configuration().apply(block))
}

internal fun HttpRequest.Builder.withTimeout(block: RequestCallback.TimeoutConfigurationBuilder.() -> Unit): HttpRequest.Builder {
    return timeoutConfiguration(RequestCallback.TimeoutConfigurationBuilder().apply(block).build())
}

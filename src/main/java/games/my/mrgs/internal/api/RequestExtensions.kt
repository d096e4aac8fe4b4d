/*
 * Kotlin builder helpers for Request2: each one applies a configuration block to a fresh object
 * and hands the result to the matching builder setter.
 */
package games.my.mrgs.internal.api

import org.json.JSONObject

internal fun Request2.Builder.postJson(
    mediaType: MediaType?,
    block: JSONObject.() -> Unit
): Request2.Builder {
    // The block fills a new JSONObject, which is serialized once; an empty block posts an empty
    // object.
    val body = JSONObject().apply(block).toString()
    return post(Request2.RequestBody2.create(mediaType, body))
}

internal fun Request2.Builder.withRetry(block: HttpRequestRetry.Configuration.() -> Unit): Request2.Builder {
    return retryConfiguration(HttpRequestRetry.Configuration().apply(block))
}

internal fun Request2.Builder.withTimeout(block: RequestCallback.TimeoutConfigurationBuilder.() -> Unit): Request2.Builder {
    return timeoutConfiguration(RequestCallback.TimeoutConfigurationBuilder().apply(block).build())
}

/** Builds a request in place: url, body, timeouts and retries set inside the block. */
internal fun httpRequest(block: Request2.Builder.() -> Unit): Request2 {
    return Request2.Builder().apply(block).build()
}

/*
 * Extension that passes this call's client, a replacement body channel and the call itself to
 * ContentCall.
 */
package app.http.call

import io.ktor.client.call.HttpClientCall
import io.ktor.utils.io.ByteReadChannel

public fun HttpClientCall.wrapContent(content: ByteReadChannel): HttpClientCall {
    return ContentCall(client, content, this)
}

/*
 * Wraps an existing HttpResponse so that it reports a different call and a replacement body
 * channel. Status, version, timestamps and headers are read from origin again on each access.
 * rawContent always returns content, so anything reading the body reads from content rather than
 * from origin's own channel.
 */
package app.http.call

import io.ktor.client.call.HttpClientCall
import io.ktor.client.statement.HttpResponse
import io.ktor.http.Headers
import io.ktor.http.HttpProtocolVersion
import io.ktor.http.HttpStatusCode
import io.ktor.util.date.GMTDate
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.InternalAPI
import kotlin.coroutines.CoroutineContext

/**
 * Response that delegates to [origin] but reports [call] as its call and [content] as its body.
 */
class ChannelHttpResponse(
    override val call: HttpClientCall,
    val content: ByteReadChannel,
    val origin: HttpResponse
) : HttpResponse() {

    override val status: HttpStatusCode get() = origin.status

    override val version: HttpProtocolVersion get() = origin.version

    override val requestTime: GMTDate get() = origin.requestTime

    override val responseTime: GMTDate get() = origin.responseTime

    override val headers: Headers get() = origin.headers

    /**
     * Unlike the getters above, this is stored once when the object is built.
     */
    override val coroutineContext: CoroutineContext = origin.coroutineContext

    @OptIn(InternalAPI::class)
    override val rawContent: ByteReadChannel get() = content
}

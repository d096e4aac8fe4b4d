package app.http.call

import io.ktor.client.HttpClient
import io.ktor.client.call.HttpClientCall
import io.ktor.utils.io.ByteReadChannel

/**
 * A call that keeps the request and response of [origin] but whose response body is [content].
 */
class ContentCall(client: HttpClient, content: ByteReadChannel, origin: HttpClientCall) : HttpClientCall(client) {
    init {
        request = CallWithOrigin(this, origin.request)
        response = ChannelHttpResponse(this, content, origin.response)
    }
}

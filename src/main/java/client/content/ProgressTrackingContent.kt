/*
 * Wraps another body so that reading it reports progress. The delegate's bytes, empty content or
 * channel become one ByteReadChannel, and readFrom returns an observable view of it that reports
 * to the listener.
 */
package client.content

import body.Body
import io.ktor.client.content.ProgressListener
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.utils.io.ByteReadChannel
import kotlin.coroutines.CoroutineContext

class ProgressTrackingContent(
    val delegate: Body,
    val callContext: CoroutineContext,
    val listener: ProgressListener
) : Body.ChannelBody() {
    /**
     * Built once at construction, so a channel delegate's readFrom is called only here.
     */
    val channel: ByteReadChannel = when (delegate) {
        is Body.BytesBody -> ByteReadChannel(delegate.bytes())
        is Body.EmptyBody -> ByteReadChannel.Empty
        is Body.ChannelBody -> delegate.readFrom()
    }

    override val contentLength: Long?
        get() = delegate.contentLength

    override val contentType: ContentType?
        get() = delegate.contentType

    override val headers: Headers
        get() = delegate.headers

    /**
     * Each call wraps the same channel again, with a possibly null contentLength as the total.
     */
    override fun readFrom(): ByteReadChannel = channel.observable(callContext, contentLength, listener)
}

package client.content

import body.Body
import io.ktor.client.utils.a
import io.ktor.http.a_2
import io.ktor.http.i_2
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.a
import kotlin.coroutines.CoroutineContext
import updates.ComposableUpdater

class ProgressTrackingContent(
    val delegate: Body,
    val callContext: CoroutineContext,
    val listener: ComposableUpdater
) : Body.ChannelBody() {
    /**
     * Built once at construction, so every readFrom call wraps this same channel. The when has no
     * else branch, so it must cover every Body subtype.
     */
    val channel: ByteReadChannel = when (delegate) {
        is Body.BytesBody -> delegate.bytes().a()
        is Body.EmptyBody -> ByteReadChannel.a.a()
        is Body.ChannelBody -> delegate.readFrom()
    }

    /**
     * Length, type and headers come straight from the delegate, so wrapping leaves them unchanged.
     */
    override val contentLength: Long?
        get() = delegate.contentLength

    override val contentType: a_2?
        get() = delegate.contentType

    override val headers: i_2
        get() = delegate.headers

    override fun readFrom(): ByteReadChannel = channel.a(callContext, contentLength, listener)
}

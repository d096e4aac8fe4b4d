package body

import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.utils.io.ByteReadChannel

/**
 * Content sent with a request: all its bytes at once, none, or a channel to read them from.
 */
sealed class Body {
    open val contentLength: Long? get() = null

    open val contentType: ContentType? get() = null

    open val headers: Headers get() = Headers.Empty

    abstract class BytesBody : Body() {
        abstract fun bytes(): ByteArray
    }

    abstract class EmptyBody : Body()

    abstract class ChannelBody : Body() {
        abstract fun readFrom(): ByteReadChannel
    }
}

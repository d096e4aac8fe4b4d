/*
 * Copies a read channel into a new channel through a writer coroutine. It reports the running byte
 * total to the listener after each piece, with the optional expected length passed through
 * unchanged.
 */
package client.content

import io.ktor.client.content.ProgressListener
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.readAvailable
import io.ktor.utils.io.writeFully
import io.ktor.utils.io.writer
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlin.coroutines.CoroutineContext

/**
 * A channel with the bytes of this one, telling [listener] after each piece how many have passed.
 */
@OptIn(DelicateCoroutinesApi::class)
fun ByteReadChannel.observable(
    context: CoroutineContext,
    contentLength: Long?,
    listener: ProgressListener
): ByteReadChannel = GlobalScope.writer(context, autoFlush = true) {
    val buffer = ByteArray(8192)
    var total = 0L
    while (true) {
        val read = this@observable.readAvailable(buffer)
        // readAvailable returns a negative count once the source is closed and drained, which ends
        // the copy.
        if (read < 0) break
        channel.writeFully(buffer, 0, read)
        total += read
        // For example, a 20000-byte source read in full 8192-byte pieces reports 8192, 16384 and
        // then 20000.
        listener.onProgress(total, contentLength)
    }
    // If the source closed with an error, rethrowing it fails the output channel with that cause
    // instead of ending it normally.
    this@observable.closedCause?.let { throw it }
}.channel

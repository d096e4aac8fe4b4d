/*
 * Lets a stream-based DataStore use an okio serializer: reads wrap the InputStream in a buffered
 * okio source, and writes wrap the OutputStream in a buffered sink.
 */
package spay.payment

import androidx.datastore.core.Serializer
import androidx.datastore.core.okio.OkioSerializer
import java.io.InputStream
import java.io.OutputStream
import okio.buffer
import okio.sink
import okio.source

/**
 * Lets a stream-based DataStore use an okio serializer.
 */
class SerializerAdapter<T>(private val delegate: OkioSerializer<T>) : Serializer<T> {

    override val defaultValue: T
        get() = delegate.defaultValue

    override suspend fun readFrom(input: InputStream): T = delegate.readFrom(input.source().buffer())

    override suspend fun writeTo(t: T, output: OutputStream) {
        val sink = output.sink().buffer()
        delegate.writeTo(t, sink)
        // Pushes the sink's buffered bytes on to the output stream, so the delegate's output does
        // not stay in the buffer.
        sink.emit()
    }
}

/*
 * Lets an OffsetDateTime sit inside a kotlinx-serializable type as one string. Serializer writes
 * the wrapped value's ISO-8601 text and parses it back, so the wrapper never appears as an object
 * with a value field.
 */
package ru.evtatia.sdk.auth.api.deserializer

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import org.threeten.bp.OffsetDateTime

/**
 * An [OffsetDateTime] that a serializable route can carry: written as its ISO-8601 text.
 */
@Serializable(with = WrappedOffsetDateTime.Serializer::class)
data class WrappedOffsetDateTime(val value: OffsetDateTime) {

    object Serializer : KSerializer<WrappedOffsetDateTime> {
        override val descriptor = PrimitiveSerialDescriptor("WrappedOffsetDateTime", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, value: WrappedOffsetDateTime) =
            encoder.encodeString(value.value.toString())

        /**
         * OffsetDateTime.parse throws DateTimeParseException for text without an offset, so only
         * strings written by serialize, or others that carry an explicit offset, read back.
         */
        override fun deserialize(decoder: Decoder) =
            WrappedOffsetDateTime(OffsetDateTime.parse(decoder.decodeString()))
    }
}

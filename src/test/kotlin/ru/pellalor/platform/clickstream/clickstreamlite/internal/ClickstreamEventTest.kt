/*
 * Checks that MappedFlow applies its mapping to each item of the wrapped flow. A map sent into the
 * ChannelHolder's channel comes out as its JSON string, encoded with the serializer from
 * ModelSerializerProvider. The channel is unlimited, so send does not suspend before anything
 * consumes it.
 */
package ru.pellalor.platform.clickstream.clickstreamlite.internal

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.pellalor.platform.clickstream.clickstreamlite.internal.data.ChannelHolder
import ru.pellalor.platform.clickstream.clickstreamlite.internal.models.ModelSerializerProvider

class ClickstreamEventTest {

    @Test
    fun eventsFromTheChannelAreSerialisedThroughTheMappedFlow() = runBlocking {
        val holder = ChannelHolder(Channel<Map<String, String>>(Channel.UNLIMITED))
        @Suppress("UNCHECKED_CAST")
        val channel = holder.channel as Channel<Map<String, String>>
        channel.send(mapOf("event" to "tap", "screen" to "shop"))
        // Closing the channel ends the consumed flow, so toList returns after the single item
        // instead of waiting for more.
        channel.close()
        @Suppress("UNCHECKED_CAST")
        val serializer = ModelSerializerProvider().serializer as KSerializer<Map<String, String>>
        @Suppress("UNCHECKED_CAST")
        val json = MappedFlow(channel.consumeAsFlow()) { event ->
            Json.encodeToString(serializer, event as Map<String, String>)
        } as Flow<String>
        // mapOf keeps insertion order, so the expected JSON lists event before screen.
        assertEquals(listOf("{\"event\":\"tap\",\"screen\":\"shop\"}"), json.toList())
    }
}

package app.http.call

import io.ktor.client.call.HttpClientCall
import io.ktor.http.i_2
import io.ktor.http.r_2
import io.ktor.http.s_2
import io.ktor.utils.io.ByteReadChannel
import kotlin.coroutines.CoroutineContext

/**
 * Response that delegates to [origin] but reports [call] as its call and [content] as its body.
 */
class ChannelHttpResponse(
    val call: HttpClientCall,
    val content: ByteReadChannel,
    val origin: io.ktor.client.statement.c_2
) : io.ktor.client.statement.c_2() {

    /**
     * Only the call and body are replaced; every other accessor is read from [origin].
     */
    override fun f(): s_2 = origin.f()

    override fun g(): r_2 = origin.g()

    override fun c(): h8.a_2 = origin.c()

    override fun e(): h8.a_2 = origin.e()

    override fun a(): i_2 = origin.a()

    /**
     * Copied once when the response is built, not read again from [origin] on each access.
     */
    override val coroutineContext: CoroutineContext = origin.coroutineContext

    override fun a0(): HttpClientCall = call

    override fun b(): ByteReadChannel = content
}

package app.http.call

import d8.b_2
import io.ktor.client.call.HttpClientCall

/**
 * Request that delegates everything to [origin] but reports [call] as its call.
 */
class CallWithOrigin(val call: HttpClientCall, val origin: b_2) : b_2 by origin {
    /**
     * Only a0 is overridden; every other member forwards to [origin].
     */
    override fun a0(): HttpClientCall = call
}

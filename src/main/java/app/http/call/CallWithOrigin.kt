package app.http.call

import io.ktor.client.call.HttpClientCall
import io.ktor.client.request.HttpRequest

/**
 * Request that delegates everything to [origin] but reports [call] as its call.
 */
class CallWithOrigin(
    /**
     * Only call is overridden; every other member forwards to [origin].
     */
    override val call: HttpClientCall,
    val origin: HttpRequest
) : HttpRequest by origin

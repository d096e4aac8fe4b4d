package games.my.mrgs.internal.api

/**
 * One request's own timeouts in milliseconds (0 keeps the client's). The connection has no write
 * timeout, so the write timeout is kept but not applied.
 */
class RequestCallback(
    val connectTimeoutMillis: Long,
    val readTimeoutMillis: Long,
    val writeTimeoutMillis: Long,
) {
    class TimeoutConfigurationBuilder {
        private var connect = 0L
        private var read = 0L
        private var write = 0L

        fun connectTimeout(millis: Long) {
            connect = millis
        }

        fun readTimeout(millis: Long) {
            read = millis
        }

        fun writeTimeout(millis: Long) {
            write = millis
        }

        fun build(): RequestCallback = RequestCallback(connect, read, write)
    }
}

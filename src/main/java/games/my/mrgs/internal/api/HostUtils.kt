package games.my.mrgs.internal.api

/**
 * Host names of the service: every host has an API twin with "-api" after its first label
 * (a.example -> a-api.example).
 */
internal object HostUtils {

    /**
     * The API twin of [host]; a host with fewer than two dots has none and is returned as it is.
     */
    @JvmStatic
    fun toApiHost(host: String): String {
        val firstDot = host.indexOf('.')
        if (firstDot == -1 || firstDot == host.lastIndexOf('.') || host.contains("-api.")) {
            return host
        }
        return host.substring(0, firstDot) + "-api" + host.substring(firstDot)
    }

    /**
     * Whether [host] is an API host, which is served by the API twin of the current host.
     */
    @JvmStatic
    fun isBlocked(host: String): Boolean {
        return host.contains("-api.")
    }
}

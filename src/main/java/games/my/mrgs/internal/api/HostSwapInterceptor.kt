/*
 * Points outgoing requests at a host chosen by the host provider and reports I/O failures back to
 * it. While the provider isn't running, requests pass through unchanged and unreported. Requests
 * already aimed at its current or API host are sent as they are.
 */
package games.my.mrgs.internal.api

import android.net.Uri
import games.my.mrgs.MRGSLog
import java.io.IOException

internal class HostSwapInterceptor @JvmOverloads constructor(
    private val hostProvider: HostProvider = HostProvider.getInstance(),
) : Interceptor2 {

    override fun intercept(chain: Interceptor2.Chain?): Response2 {
        if (chain == null) {
            throw NullPointerException("Chain is null")
        }
        val request = chain.request()

        if (!hostProvider.isRunning()) {
            return chain.proceed(chain.request())
        }

        val host = request.url.host
        val currentHost = hostProvider.getCurrentHost()
        val apiHost = hostProvider.getApiHost()
        if (host == currentHost || host == apiHost) {
            return proceedAndReport(chain, request)
        }

        // Blocked hosts go to the API host, all others to the current host.
        val newHost = if (HostUtils.isBlocked(host)) apiHost else currentHost

        // Setting the authority replaces host, port and user info together; if this throws, the
        // unchanged request is sent instead.
        val newUrl = try {
            Uri.parse(request.url.toString())
                .buildUpon()
                .authority(newHost)
                .build()
                .toString()
        } catch (t: Exception) {
            MRGSLog.error("HostSwap couldn't change host $host to $newHost")
            return proceedAndReport(chain, request)
        }

        val newRequest = request.toBuilder()
            .url(newUrl)
            .build()
        return proceedAndReport(chain, newRequest)
    }

    /**
     * Only IOExceptions reach the provider; other throwables propagate unreported.
     */
    fun proceedAndReport(chain: Interceptor2.Chain, request: Request2): Response2 {
        try {
            return chain.proceed(request)
        } catch (t: IOException) {
            hostProvider.onRequestFailed(request.url.toString(), t)
            throw t
        }
    }
}

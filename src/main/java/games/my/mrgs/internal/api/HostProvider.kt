/*
 * Keeps the chosen backend host for API calls and picks it by pinging every known host in
 * parallel, preferring the default host unless another is clearly faster. The chosen host and the
 * time it was chosen are persisted in user defaults, and a fresh choice within the last hour skips
 * new pings. Request failures reported through onRequestFailed are counted against the current
 * host, and past ten of them the cache is cleared and a new ping is scheduled. The running flag,
 * the ping job and the current host are shared between callers and the coroutine scope, so checks
 * are repeated inside synchronized blocks.
 */
package games.my.mrgs.internal.api

import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGService
import games.my.mrgs.internal.InternalMrgService
import network.HttpClient
import java.io.IOException
import java.net.URI
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import games.my.mrgs.MRGS
internal class HostProvider {

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the whole scope, so later
     * pings can still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineName("MRGService.HostProvider"))
    private val httpClient: HttpClient = HttpClient.Builder()
        .readTimeout(15, TimeUnit.SECONDS).connectTimeout(15, TimeUnit.SECONDS)
        .addInterceptor(RetryRequestInterceptorV2 {
            maxRetries(2)
            // Retries at most twice, and only when the response code is 0, with exponential delay
            // between tries.
            retryIf { _, response -> response.code == 0 }
            exponentialDelay(true)
        })
        .build()

    @Volatile
    private var currentHost: String = DEFAULT_HOST

    @Volatile
    private var failCount: Int = 0

    @Volatile
    private var running: Boolean = true

    @Volatile
    private var pingJob: Job? = null

    init {
        // Restores the persisted host. An empty or unknown value falls back to the default, and
        // the timestamp is zeroed so the next schedulePing is not skipped by the one-hour cache.
        currentHost = MRGS.getUserDefaults("core.current_host", "") ?: ""
        if (currentHost.isEmpty() || !getKnownHosts().contains(currentHost)) {
            currentHost = DEFAULT_HOST
            MRGS.setUserDefaults("core.current_host_timestamp", 0L)
        }
    }

    fun stop() {
        if (!running) {
            return
        }
        running = false
        pingJob?.cancel()
        pingJob = null
    }

    fun start() {
        if (running) {
            return
        }

        running = true
        schedulePing()
    }

    fun getApiHost(): String {
        return HostUtils.toApiHost(currentHost)
    }

    fun getCurrentHost(): String {
        return currentHost
    }

    fun setEnabled(enabled: Boolean) {
        if (enabled) start() else stop()
    }

    fun isRunning(): Boolean {
        return running
    }

    fun onRequestFailed(failedUrl: String, error: IOException) {
        if (!running) {
            return
        }

        if (!(pingJob?.isActive ?: false) && MRGService.getInstance().isDebuggable) {
            MRGSLog.error("HostProvider: handle error: $error for url: $failedUrl")
            try {
                val host = URI.create(failedUrl)
                // Strips "-api" from the URL's host so an API host maps back to its known host,
                // e.g. "x-api.y" becomes "x.y".
                val checkHost = if (host.host!!.contains("-api")) host.host!!.replace("-api", "") else host.host

                if (checkHost.isNullOrEmpty()) {
                    throw IllegalStateException("Couldn't read host: $failedUrl")
                }

                if (!getKnownHosts().contains(checkHost)) {
                    throw IllegalStateException("Unknown host, this url should be here: $failedUrl")
                }

                if (checkHost != currentHost) {
                    MRGSLog.d("HostProvider: $checkHost was changed to $currentHost already")
                } else {
                    // Re-checks under the lock because another thread may have switched the host
                    // since the unsynchronized check.
                    synchronized(this) {
                        if (checkHost != currentHost) {
                            MRGSLog.d("HostProvider: $checkHost was changed to $currentHost already")
                        } else {
                            // Ten failures are only counted; the next failure after that zeroes
                            // the timestamp and schedules a ping, which resets failCount once a
                            // ping is launched.
                            if (failCount >= 10) {
                                MRGS.setUserDefaults("core.current_host_timestamp", 0L)
                                schedulePing()
                            } else {
                                failCount += 1
                                MRGSLog.d("HostProvider: $checkHost failed times: $failCount (Max: 10)")
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                MRGSLog.error("HostProvider: couldn't handle http error, cause: ${e.message}", e)
            }
        }
    }

    private suspend fun pingHost(host: String): PingResult? {
        return supervisorScope {
            try {
                val scheme = (MRGService.getInstance() as InternalMrgService).storage.scheme
                val startedAt = System.nanoTime()
                // Any completed call counts as reachable, whatever the status code; only an
                // exception gives null.
                httpClient.newCall(Request2.Builder().url("$scheme$host/country2").build()).execute()
                // Elapsed nanoseconds divided by 1,000,000 gives milliseconds as a Float.
                PingResult(host, (System.nanoTime() - startedAt) / 1_000_000f)
            } catch (e: Exception) {
                MRGSLog.d("HostProvider ping failed, cause: ${e::class.qualifiedName} - ${e.message}")
                null
            }
        }
    }

    private fun launchPing(): Job {
        MRGSLog.d("HostProvider run ping.")
        return scope.launch {
            // Each host is pinged concurrently on the IO dispatcher, so awaiting them in order
            // takes about as long as the slowest ping.
            val pings = getKnownHosts().map { host ->
                async(Dispatchers.IO) {
                    pingHost(host)
                }
            }
            val results = mutableListOf<PingResult>()
            for (ping in pings) {
                ping.await()?.also {
                    results += it
                }
            }
            val resultsSorted = results.sortedBy {
                it.pingTime
            }
            if (resultsSorted.isNotEmpty()) {
                // isActive is the launched job's state, so a job cancelled by stop no longer
                // switches the host.
                fun onPingResult(result: PingResult) {
                    if (isActive) {
                        switchHost(result)
                    }
                }

                val defaultHostPing = resultsSorted.find { it.host == DEFAULT_HOST }
                val fastHost = resultsSorted.first()

                if (defaultHostPing === fastHost) {
                    onPingResult(fastHost)
                } else if (defaultHostPing == null) {
                    onPingResult(fastHost)
                } else {
                    // The default host wins while it is at most 1.3 times slower. With default at
                    // 130 ms and fastest at 100 ms, the ratio is 1.3 and the default is kept. At
                    // 140 ms the fastest host is used.
                    if ((defaultHostPing.pingTime / fastHost.pingTime) <= 1.3) {
                        onPingResult(defaultHostPing)
                    } else {
                        onPingResult(fastHost)
                    }
                }
            } else {
                MRGSLog.d("HostProvider: there is no available hosts, try in 30 seconds.")
                delay(TimeUnit.SECONDS.toMillis(30))

                // Runs in a separate coroutine because this job cannot join itself. Once it is
                // cancelled, pingJob is no longer active, so schedulePing can launch again.
                scope.launch {
                    pingJob?.cancelAndJoin()
                    schedulePing()
                }
            }
        }
    }

    private fun schedulePing() {
        val now = System.currentTimeMillis()
        val timeStamp = MRGS.getUserDefaults("core.current_host_timestamp", 0L)
        // Skips the ping when the stored time is in the past and less than one hour (3,600,000 ms)
        // old. A zero timestamp never satisfies this, so it always forces a ping.
        if (timeStamp < now && timeStamp + 3_600_000L > now) {
            MRGSLog.d("HostProvider: run ping was skipped, cause: unexpired cache.")
            return
        }

        if (!running || pingJob?.isActive == true) {
            return
        }

        // The earlier check avoids the lock in the common case, and this repeat stops two threads
        // from both launching a ping.
        synchronized(this) {
            if (!running || pingJob?.isActive == true) {
                return
            }

            try {
                failCount = 0
                pingJob = launchPing()
            } catch (e: Exception) {
                MRGSLog.error("HostProvider: couldn't run ping, cause: ${e.message}", e)
            }
        }
    }

    private fun switchHost(newHost: PingResult) {
        if (currentHost != newHost.host) {
            MRGSLog.d("HostProvider: swap host to ${newHost.host}")
        }
        currentHost = newHost.host

        MRGS.setUserDefaults("core.current_host", currentHost)
        // Storing the current time starts the one-hour window in which schedulePing skips new
        // pings.
        MRGS.setUserDefaults("core.current_host_timestamp", System.currentTimeMillis())
    }

    class PingResult(val host: String, val pingTime: Float)

    companion object {
        val DEFAULT_HOST = "api.service.example/".replace("/", "")
        private val KNOWN_HOSTS = listOf(
            DEFAULT_HOST,
            "backup.service.example",
        )

        @JvmStatic
        fun getKnownHosts(): List<String> {
            return KNOWN_HOSTS
        }

        @JvmStatic
        fun getDefaultHost(): String {
            return DEFAULT_HOST
        }

        /**
         * SYNCHRONIZED lazy creates one shared instance even when getInstance is first called from
         * several threads.
         */
        private val instanceHolder = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            HostProvider()
        }

        @JvmStatic
        fun getInstance(): HostProvider {
            return instanceHolder.value
        }
    }

}

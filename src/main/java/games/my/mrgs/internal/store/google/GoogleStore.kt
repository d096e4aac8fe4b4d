/*
 * Supplies the store country code from Google billing, fetching it once and caching it in memory.
 * If creating the billing client fails, billing is reported as not ready and no code is fetched.
 * getCountryCode checks the cache first, then readiness, then fetches under a mutex so only one
 * request runs at a time.
 */
package games.my.mrgs.internal.store.google

import android.content.Context

import games.my.mrgs.MRGSLog
import games.my.mrgs.internal.store.StoreApi

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout

import util.toLogMessage

internal class GoogleStore(private val context: Context) : StoreApi {

    private val mutex = Mutex()

    /**
     * Null when construction throws, and every later safe call then short-circuits.
     */
    private val billingClient: BillingClient? = try {
        BillingClient(context)
    } catch (e: Exception) {
        MRGSLog.d("MRGSGoogleStore(core) couldn't create google billing: $e")
        null
    }

    private var countryCode: String? = null

    override fun getCachedCountryCode(): String? = countryCode

    override suspend fun isBillingReady(): Boolean = billingClient?.isAvailable() ?: false

    override suspend fun getCountryCode(): String? {
        countryCode?.let { return it }

        if (!isBillingReady()) {
            return countryCode
        }

        return mutex.withLock {
            // Re-checked inside the lock, because another caller may have filled the cache or
            // billing may have changed while this one waited.
            countryCode ?: if (isBillingReady()) {
                try {
                    // Bounds the request to 10 seconds. On expiry a TimeoutCancellationException
                    // reaches the catch below and is rethrown to the caller.
                    withTimeout(10000L) {
                        val configResult = billingClient?.getBillingConfigAsync()
                        configResult?.result?.let {
                            MRGSLog.d("MRGSGoogleStore(core) getBillingConfigAsync result: ${it.responseCode}, ${it.debugMessage}")
                        }
                        configResult?.config?.let {
                            MRGSLog.d("MRGSGoogleStore(core) getBillingConfigAsync config: ${it.countryCode}")
                            countryCode = it.countryCode
                        }
                        countryCode
                    }
                } catch (e: Exception) {
                    MRGSLog.d("Couldn't request google billing country code: " + e.toLogMessage())
                    throw e
                } finally {
                    // Disconnects after every attempt, successful or not, and ignores any error
                    // from disconnecting.
                    billingClient?.let { client -> runCatching { client.disconnect() } }
                }
            } else {
                null
            }
        }
    }

}

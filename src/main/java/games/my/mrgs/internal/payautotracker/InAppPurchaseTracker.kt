/*
 * Keeps one process-wide tracker that owns a billing wrapper and sends each purchase the wrapper
 * reports as new to MetricsCenter as a history purchase event. initialize must run first.
 * trackPurchases does nothing without a wrapper, without a remote config, or when autotracking is
 * disabled. A resume of the billing library's ProxyBillingActivity also starts tracking on a
 * background thread.
 */
package games.my.mrgs.internal.payautotracker

import remoteconfig.MRGSConfig
import remoteconfig.RemoteConfigProvider
import games.my.mrgs.metrics.MetricsCenter
import app.util.Threads
import android.app.Activity
import android.content.Context
import games.my.mrgs.MRGSLog

internal class InAppPurchaseTracker private constructor() {
    companion object {
        private val TAG: String? = InAppPurchaseTracker::class.simpleName

        @Volatile
        private var instance: InAppPurchaseTracker? = null

        @JvmStatic
        fun getOrCreateInstance(): InAppPurchaseTracker {
            // Double-checked locking over the @Volatile field creates exactly one instance even
            // under concurrent calls.
            return instance ?: synchronized(this) {
                instance ?: InAppPurchaseTracker().also { instance = it }
            }
        }
    }

    private var billingWrapper: InAppGoogleBillingClientWrapper? = null

    fun initialize(context: Context) {
        try {
            InAppGoogleBillingClientWrapper().also {
                billingWrapper = it
            }.initBillingClient(context)
            MRGSLog.d("InAppPurchaseTracker was initialized.")
        } catch (nswme: NoClassDefFoundError) {
            MRGSLog.d("Not found Google billing library: ${nswme.message}")
        }

    }

    private fun sendPurchaseForItem(item: InAppHistoryPurchase) {
        MetricsCenter.getInstance().addHistoryPurchaseEvent(item)
    }

    fun trackPurchases() {
        val config: MRGSConfig? = RemoteConfigProvider.getInstance().config
        if (config == null || config.isAutotrackingDisabled()) return
        if (billingWrapper == null) return

        billingWrapper?.queryPurchaseHistory { paidItem ->
            paidItem?.forEach {
                sendPurchaseForItem(it)
                MRGSLog.d(TAG + " sendPurchaseRequest item: " + it.products)
            }
        }
    }

    fun onActivityResumed(activity: Activity) {
        // Comparing by class-name string avoids a compile-time reference to the billing library's
        // activity class.
        if (billingWrapper == null
                || "com.android.billingclient.api.ProxyBillingActivity" != activity.javaClass.name) {
            return
        }

        Threads.executeInBackground { trackPurchases() }
    }
}

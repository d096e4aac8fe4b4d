/*
 * Turns the result of a payment check into analytics revenue, trial and subscription events.
 * onLoadSuccess parses the request as JSON, requires a status of 200 and a "response" object, and
 * wraps that object in a PaymentCheck. Purchases that are not reported by the client, or were
 * reported before, are dropped. Subscriptions go to reportSubscription and other purchases go to
 * reportPurchase. Both send one event per product, but only when the analytics singleton is an
 * MRGSAnalyticsImpl.
 */
package games.my.mrgs.analytics.internal

import games.my.mrgs.analytics.internal.events.SubscriptionEvent
import games.my.mrgs.analytics.internal.events.TrialEvent
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGSMap
import games.my.mrgs.analytics.MRGSAnalytics
import games.my.mrgs.internal.MRGSTransferManager
import org.json.JSONObject

/**
 * Produces event tracking of purchases / subscriptions / trial start.
 */
internal class PurchaseTracker(val billingName: String) : MRGSTransferManager.DataLoadCallback {

    companion object {
        /**
         * Compared with the "status" field inside the JSON body, not with a transport status code.
         */
        private const val HTTP_OK = 200
    }

    override fun onLoadSuccess(request: String?, response: MRGSMap?) {
        var parsedResponse: JSONObject? = null
        if (null != request) {
            try {
                parsedResponse = JSONObject(request)
            } catch (ex: Exception) {
                MRGSLog.d("MRGSAnalytics - payment handler error: $ex")
            }
        }

        // Null here means the request was null or was not valid JSON, and both cases stop silently
        // after logging.
        parsedResponse ?: return

        // optInt returns 0 when "status" is missing or not numeric, so such payloads are dropped.
        if (parsedResponse.optInt("status") != HTTP_OK) return

        val paymentResponse = parsedResponse.optJSONObject("response") ?: run {
            MRGSLog.d("MRGSAnalytics trackPurchase failed, cause: response is null.")
            return
        }

        try {
            val paymentCheck = PaymentCheck(paymentResponse)

            // Purchases reported server-to-server are skipped so that revenue is not counted
            // twice.
            if (!paymentCheck.isReportedByClient) {
                MRGSLog.d("MRGSAnalytics Purchase won't be reported to AppsFlyer from client. It's reported via S2S.")
                return
            }

            // Purchase was reported before to the current one, should skip
            if (!paymentCheck.isNew) {
                MRGSLog.d("MRGSAnalytics trackPurchase was sent before: $paymentCheck")
                return
            }

            MRGSLog.d("MRGSAnalytics trackPurchase: $paymentCheck")

            if (paymentCheck.isSubscription) {
                reportSubscription(paymentCheck)
            } else {
                reportPurchase(paymentCheck)
            }
        } catch (ex: Exception) {
            // Any failure while building PaymentCheck or reporting is logged and not rethrown.
            MRGSLog.error("MRGSAnalytics trackPurchase failed, cause: ${ex.message}", ex)
        }
    }

    /**
     * Load errors are ignored, so a failed check produces no events.
     */
    override fun onLoadError(request: MRGSMap?, error: String?, info: MRGSMap?) {
        // Empty method.
    }

    private fun reportPurchase(paymentCheck: PaymentCheck) {
        val analyticsObject = MRGSAnalytics.getInstance()
        // Any other MRGSAnalytics implementation gets no events and no log line.
        if (analyticsObject is MRGSAnalyticsImpl) {
            val products = paymentCheck.products
            val transactionId = paymentCheck.transactionId
            for (product in products) {
                val productId = product.productId
                val currency = product.currency
                val quantity: Int = product.quantity
                // Trial purchases are logged with zero revenue, so a trial product with price 4.99
                // is sent as 0.0.
                val price: Double = if (paymentCheck.isTrial) 0.0 else product.price
                analyticsObject.logRevenue(productId, transactionId, currency, quantity, price)
            }
        }
    }

    private fun reportSubscription(paymentCheck: PaymentCheck) {
        val analyticsObject = MRGSAnalytics.getInstance()
        if (analyticsObject is MRGSAnalyticsImpl) {
            val products = paymentCheck.products
            val transactionId = paymentCheck.transactionId
            for (product in products) {
                // Each product has its own try block, so one failing product does not stop the
                // rest.
                try {
                    if (paymentCheck.isTrialStart) {
                        val startEvent = TrialEvent.newEvent(billingName, transactionId, product)
                        analyticsObject.logTrialStart(startEvent)
                    } else {
                        // A subscription is marked active only when the status is OK, and any
                        // other status sends it as inactive.
                        val active = paymentCheck.status == PaymentCheck.PaymentStatus.OK
                        val isTrial = paymentCheck.isTrial
                        val subscription = SubscriptionEvent.newEvent(billingName, transactionId, product, active, isTrial)
                        analyticsObject.logSubscription(subscription)
                    }
                } catch (e: Exception) {
                    MRGSLog.d("MRGSAnalytics trackSubscription failed: $e")
                }
            }
        }
    }

}

/*
 * Handles the server's purchase-check response and reports new purchases or subscriptions to
 * analytics. `onResponse` needs valid JSON, a status of 200 and a "response" object, from which it
 * builds a `PaymentCheck`. It drops checks that are reported server-to-server or were already
 * sent. It then reports each product either as a subscription or trial event or as a plain
 * purchase. Reporting happens only when the analytics singleton is an `MRGSAnalyticsImpl`, and
 * `onSend` does nothing.
 */
package games.my.mrgs.analytics.internal

import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGSMap
import games.my.mrgs.analytics.MRGSAnalytics
import games.my.mrgs.internal.MRGSTransferManager
import org.json.JSONObject
import subscription.SubscriptionEvent
import subscription.TrialEvent

internal class PurchaseReporter(private val billingName: String) : MRGSTransferManager.ReadyConsentHandler {

    override fun onSend(headers: MRGSMap?, link: String?, payload: MRGSMap?) {}

    override fun onResponse(response: String?, params: MRGSMap?) {
        // A null response is dropped without logging.
        if (response == null) return
        val json: JSONObject
        try {
            json = JSONObject(response)
        } catch (e: Exception) {
            MRGSLog.d("MRGSAnalytics - payment handler error: $e")
            return
        }
        // `optInt` gives 0 when "status" is missing, so such responses are dropped silently like
        // any other non-200 status.
        val status = json.optInt("status")
        if (status != 200) {
            return
        }
        val responseJson = json.optJSONObject("response")
        if (responseJson == null) {
            MRGSLog.d("MRGSAnalytics trackPurchase failed, cause: response is null.")
            return
        }
        try {
            val paymentCheck = PaymentCheck(responseJson)

            // The server-to-server check runs before the duplicate check, so a purchase reported
            // by the server logs only the first message.
            if (!paymentCheck.shouldReportFromClient()) {
                MRGSLog.d("MRGSAnalytics Purchase won't be reported to AppsFlyer from client. It's reported via S2S.")
                return
            } else if (!paymentCheck.isNew()) {
                MRGSLog.d("MRGSAnalytics trackPurchase was sent before: $paymentCheck")
                return
            }

            MRGSLog.d("MRGSAnalytics trackPurchase: $paymentCheck")

            if (paymentCheck.isSubscription()) {
                reportSubscription(paymentCheck)
            } else {
                reportPurchase(paymentCheck)
            }
        } catch (e: Exception) {
            MRGSLog.error("MRGSAnalytics trackPurchase failed, cause: " + e.message, e)
        }
    }


    private fun reportPurchase(paymentCheck: PaymentCheck) {
        val analytics = MRGSAnalytics.getInstance()
        // For any other analytics implementation nothing is reported, and nothing is logged.
        if (analytics is MRGSAnalyticsImpl) {
            val products = paymentCheck.getProducts()
            val transactionId = paymentCheck.getTransactionId()
            for (product in products) {
                val productId = product.getProductId()
                val currency = product.getCurrency()
                val quantity = product.getQuantity()
                // Test purchases are tracked with a price of 0.0, so a test product priced 4.99 is
                // reported as 0.0.
                val price = if(paymentCheck.isTestPurchase()) 0.0 else product.getPrice()
                analytics.trackPurchase(productId, transactionId, currency, quantity, price)
            }
        }
    }

    private fun reportSubscription(paymentCheck: PaymentCheck) {
        val analytics = MRGSAnalytics.getInstance()
        if (analytics is MRGSAnalyticsImpl) {
            val products = paymentCheck.getProducts()
            val transactionId = paymentCheck.getTransactionId()

            for (product in products) {
                // The try sits inside the loop, so one failing product is logged and the remaining
                // products are still reported.
                try {
                    if (paymentCheck.isTrial()) {
                        val data = TrialEvent.newEvent(billingName, transactionId, product)
                        analytics.trackTrial(data)
                    } else {
                        val status = paymentCheck.getStatus()
                        // The payment status maps to a boolean that is true only for `OK`, and it
                        // is passed along with the test-purchase flag.
                        val eventValues = SubscriptionEvent.newEvent(billingName, transactionId, product, status == PaymentCheck.PaymentStatus.OK, paymentCheck.isTestPurchase())
                        analytics.trackSubscription(eventValues)
                    }
                } catch (e: Exception) {
                    MRGSLog.d("MRGSAnalytics trackSubscription failed: $e")
                }

            }
        }
    }
}

/*
 * Reports, through a callback, the Play Billing purchases that have not been seen before, and
 * keeps the set of known purchases in an encoded file across launches. initBillingClient builds
 * the client, starts connecting and restores the saved set. queryPurchaseHistory waits for a
 * connection through a queue of deferred actions, queries "inapp" and then "subs" in sequence,
 * keeps only the unseen records, saves the set and invokes the callback. isConnected, connecting
 * and reconnectAttempts together decide when a new connection attempt starts and how often it
 * retries automatically after a disconnect.
 */
package games.my.mrgs.internal.payautotracker

import app.util.Threads
import utils.FileEncoder
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.QueryPurchasesParams
import games.my.mrgs.MRGSLog
import games.my.mrgs.internal.KeyTable
import org.json.JSONArray
import org.json.JSONException
import games.my.mrgs.MRGS
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

class InAppGoogleBillingClientWrapper : BillingClientStateListener {

    /**
     * Stays false if building the client throws ClassNotFoundException; in that case no connection
     * is started and no history is restored.
     */
    internal var billingClientAvailable = false

    private var billingClient: BillingClient? = null

    private val isConnected: AtomicBoolean = AtomicBoolean(false)

    /**
     * Whether a purchase counts as new depends on InAppHistoryPurchase equality when it is added
     * to this set.
     */
    private val purchaseHistory: MutableSet<InAppHistoryPurchase> = mutableSetOf()

    private val pendingActions: ConcurrentLinkedQueue<() -> Unit> = ConcurrentLinkedQueue()

    private var connecting = false

    /**
     * startConnection raises this to at most 2, and a disconnect reconnects automatically only
     * while it is at most 1. Trace: 0 → connect 1 → disconnect, retry → 2 → disconnect, no retry;
     * the next queryPurchaseHistory resets it to 0.
     */
    private var reconnectAttempts = 0

    /**
     * The guard prevents overlapping connection attempts. connecting is cleared again by
     * onBillingSetupFinished, onBillingServiceDisconnected or the catch below.
     */
    fun startConnection() {
        if (!isConnected.get() && !connecting) {

            connecting = true

            MRGSLog.d("InAppPurchaseTracker Google Billing startConnection")

            if (reconnectAttempts <= 1) {
                reconnectAttempts += 1
            }

            Threads.executeInBackground {
                try {
                    billingClient?.startConnection(this)
                } catch (e: Exception) {
                    MRGSLog.d("InAppPurchaseTracker Google Billing connection failed: $e")
                    connecting = false
                    isConnected.set(false)
                }
            }
        }
    }

    /**
     * If a connection is already in progress, startConnection does nothing and the queued action
     * waits for a successful onBillingSetupFinished.
     */
    private fun runWhenConnected(function: () -> Unit) {
        if (isConnected.get()) {
            function()
        } else {
            pendingActions.add(function)
            startConnection()
        }
    }

    /**
     * resultPurchaseSet collects only the purchases that are new in this call. A type whose query
     * does not return OK adds nothing, but the chain still goes on, and the callback gets a set
     * that may be empty.
     */
    fun queryPurchaseHistory(historyPurchaseResult: (Set<InAppHistoryPurchase>?) -> Unit) {
        if (!isConnected.get() && !connecting && reconnectAttempts >= 1) {
            reconnectAttempts = 0
        }

        val resultPurchaseSet = mutableSetOf<InAppHistoryPurchase>()

        runWhenConnected {
            consumeToken("inapp") { billingInAppResult, purchaseListInApp ->
                if (billingInAppResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    collectNewPurchases("inapp", purchaseListInApp, resultPurchaseSet)
                }

                consumeToken("subs") { billingSubResult, purchaseListInSubs ->
                    if (billingSubResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        collectNewPurchases("subs", purchaseListInSubs, resultPurchaseSet)
                    }

                    saveHistoryToFile()
                    historyPurchaseResult.invoke(resultPurchaseSet)
                }
            }
        }
    }

    /**
     * The owned purchases are wrapped as PurchaseHistoryRecord built from originalJson and
     * signature, so the same listener handles both product types.
     */
    private fun consumeToken(productType: String, responseHandler: PurchaseHistoryResponseListener) {
        // Billing 8+ keeps no history query: the owned purchases of the type are read instead.
        val consumeParams = QueryPurchasesParams.newBuilder()
                .setProductType(productType)
                .build()
        billingClient?.queryPurchasesAsync(consumeParams) { result, purchases ->
            responseHandler.onPurchaseHistoryResponse(result,
                    purchases.map { PurchaseHistoryRecord(it.originalJson, it.signature) })
        }
    }

    /**
     * A record is reported only when purchaseHistory.add accepts it. Any other known entry with
     * exactly the same product set is then dropped. Example: the history holds A for [gem_pack]
     * and a new B for [gem_pack] arrives; B is collected and A is removed.
     */
    private fun collectNewPurchases(productType: String,
                                    purchaseList: List<PurchaseHistoryRecord>?,
                                    collector: MutableSet<InAppHistoryPurchase>) {
        purchaseList?.let {
            for (originalJson in purchaseList) {
                val purchase = InAppHistoryPurchase(originalJson, productType)
                if (purchaseHistory.add(purchase)) {
                    collector.add(purchase)
                    val oldPurchases = purchaseHistory
                            .filter { it != purchase
                                    && it.products.size == purchase.products.size
                                    && it.products.containsAll(purchase.products)
                            }
                    if (oldPurchases.isNotEmpty()) {
                        purchaseHistory.removeAll(oldPurchases.toSet())
                    }
                }
            }
        }
    }

    /**
     * Purchase updates from this listener are ignored. Pending purchases are enabled for one-time
     * products. The connection runs on a background thread while the history is restored here.
     */
    internal fun initBillingClient(context: Context) {
        try {
            billingClient = BillingClient.newBuilder(context)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .setListener { _, _  -> run {  /* nothing */ } }
                    .build()
            billingClientAvailable = true
        } catch (error: ClassNotFoundException) {
            billingClientAvailable = false
        }

        if (!billingClientAvailable) {
            return
        }

        startConnection()
        restoreHistoryFromFile()
    }

    /**
     * The retry is posted to the main looper after 3000 ms and only while reconnectAttempts is at
     * most 1; after that, a new query has to start the connection.
     */
    override fun onBillingServiceDisconnected() {
        isConnected.set(false)
        connecting = false

        MRGSLog.d("InAppPurchaseTracker Google Billing Service Disconnected")

        if (reconnectAttempts <= 1) {
            Handler(Looper.getMainLooper()).postDelayed({
                startConnection()
            }, 3000)
        }
    }

    /**
     * On failure the queued actions stay in pendingActions and run after a later successful setup.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        connecting = false

        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            isConnected.set(true)
            runPendingActions()
        } else {
            isConnected.set(false)
            MRGSLog.d("InAppPurchaseTracker Google Billing client can not connect "
                    + "to billing service: ${billingResult.debugMessage}")
        }
    }

    /**
     * The actions run in insertion order, on the thread that delivered the setup callback, and
     * then the whole queue is cleared.
     */
    private fun runPendingActions() {
        if (pendingActions.isNotEmpty()) {
            for (function in pendingActions) {
                function()
            }
            pendingActions.clear()
        }
    }

    /**
     * This reverses saveHistoryToFile: it reads the file, decodes it with MRGS.decode,
     * base64-decodes it and parses a JSON array. A missing file, a null decode or an empty array
     * leaves the current set untouched. A non-empty array replaces the set, and elements that fail
     * to parse are skipped.
     */
    private fun restoreHistoryFromFile() {
        val purchasesBytes = FileEncoder.readFile("${FileEncoder.getBaseDir()}$FILE_NAME")
        if (purchasesBytes != null) {
            val keyForDecryption = KeyTable.xorToString(KeyTable.keyThree)
            val decryptedData = MRGS.decode(purchasesBytes, keyForDecryption.toByteArray())

            if (decryptedData != null) {
                try {
                    val decodedData = String(Base64.decode(decryptedData, Base64.DEFAULT))
                    val json = JSONArray(decodedData)
                    if (json.length() == 0) {
                        MRGSLog.d("InAppPurchaseTracker can't restore history purchases: no saved items.")
                        return
                    }

                    if (purchaseHistory.isNotEmpty()) {
                        purchaseHistory.clear()
                    }
                    for (i in 0 until json.length()) {
                        val originalData = json.get(i).toString()
                        try {
                            val purchase = InAppHistoryPurchase(originalData)
                            purchaseHistory.add(purchase)
                        } catch (e: JSONException) {
                            MRGSLog.d("Can't create history purchase from $originalData : $e")
                        }
                    }

                    MRGSLog.d("InAppPurchaseTracker restore history purchases size: ${purchaseHistory.size}")
                } catch (e: IllegalArgumentException) {
                    MRGSLog.d("Decoded data exception: $e")
                }
            }
        }
    }

    /**
     * The whole current set overwrites the file on each call: JSON, then base64, then MRGS.encode.
     * Entries whose toJson throws are left out.
     */
    private fun saveHistoryToFile() {
        val filePath = "${FileEncoder.getBaseDir()}$FILE_NAME"
        val json = JSONArray()
        for (purchase in purchaseHistory) {
            try {
                json.put(purchase.toJson())
            } catch (e: JSONException) {
                MRGSLog.d("InAppPurchaseTracker can't save purchase $purchase:\n $e")
            }
        }

        val base64encoded = Base64.encode(json.toString().toByteArray(), Base64.DEFAULT)
        val keyForDecryption = KeyTable.xorToString(KeyTable.keyThree)
        val encodeData = MRGS.encode(base64encoded, keyForDecryption.toByteArray())

        FileEncoder.writeFile(encodeData, filePath)
    }

    companion object {
        // File holding the encrypted purchase history
        private const val FILE_NAME = "savedHistoryPurchases.dat"
    }
}

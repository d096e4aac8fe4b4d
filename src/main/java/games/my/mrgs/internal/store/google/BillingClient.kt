/*
 * Drives the Play Billing client only through reflection, looking up each class and method by name
 * in the library package. The constructor builds a client that allows pending one-time purchases
 * and ignores purchase updates through a no-op proxy listener. isAvailable suspends until the
 * connection ends: the waiting continuation is kept in setupWaiter, and finishSetup resumes it
 * once, from the setup callback or from a failed start. getBillingConfigAsync suspends until its
 * listener wrapper, which gets the continuation, resumes it.
 */
package games.my.mrgs.internal.store.google

import android.content.Context
import games.my.mrgs.MRGSLog
import java.lang.reflect.Proxy
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The Google Play billing client reached by reflection, so the service runs without the billing
 * library: the constructor throws when it is absent. Only the connection and the billing config
 * (the user's store country) are used.
 */
internal class BillingClient(context: Context) {

    /**
     * Typed as Any because the library's types are not known when this compiles.
     */
    private val client: Any

    /** The library's public client type: its methods are invoked, not the hidden implementation's. */
    private val clientType: Class<*> = Class.forName("$API.BillingClient")

    /**
     * Continuation of the isAvailable call that waits for the connection; null when no call waits.
     */
    private var setupWaiter: Continuation<Boolean>? = null

    init {
        val builder = clientType
            .getMethod("newBuilder", Context::class.java)
            .invoke(null, context.applicationContext)
        // The params' runtime class is what the enablePendingPurchases lookup below matches
        // against.
        val pendingParams = Class.forName("$API.PendingPurchasesParams")
            .getMethod("newBuilder").invoke(null)
            .let { it.javaClass.getMethod("enableOneTimeProducts").invoke(it) }
            .let { it.javaClass.getMethod("build").invoke(it) }
        builder.javaClass.getMethod("enablePendingPurchases", pendingParams.javaClass).invoke(builder, pendingParams)
        // The proxy's interface class is returned alongside it so that setListener is found by its
        // declared parameter type.
        val updatesListener = proxy("$API.PurchasesUpdatedListener", NoOpInvocationHandler())
        builder.javaClass.getMethod("setListener", updatesListener.first).invoke(builder, updatesListener.second)
        // A null from build fails here with a NullPointerException.
        client = builder.javaClass.getMethod("build").invoke(builder)!!
    }

    /** Connects when not connected yet; true once the billing service answered OK. */
    suspend fun isAvailable(): Boolean {
        // An already connected client answers true without a new connection attempt.
        if (clientType.getMethod("isReady").invoke(client) as Boolean) {
            return true
        }
        return suspendCoroutine { continuation ->
            setupWaiter = continuation
            val listener = proxy("$API.BillingClientStateListener",
                BillingClientStateListenerProxy(BillingClientConnectListener(this)))
            try {
                clientType.getMethod("startConnection", listener.first).invoke(client, listener.second)
            } catch (e: Exception) {
                MRGSLog.d("MRGSGoogleStore(core) couldn't connect google billing: $e")
                finishSetup(false)
            }
        }
    }

    fun onBillingSetupFinished(result: BillingResult2) {
        // Only response code 0 counts as ready; any other code resumes the waiter with false.
        finishSetup(result.responseCode == OK)
    }

    /**
     * Nothing in this class resumes the continuation; the listener wrapper holds it.
     */
    suspend fun getBillingConfigAsync(): BillingConfigResult = suspendCoroutine { continuation ->
        val params = Class.forName("$API.GetBillingConfigParams")
            .getMethod("newBuilder").invoke(null)
            .let { it.javaClass.getMethod("build").invoke(it) }
        val listener = proxy("$API.BillingConfigResponseListener",
            BillingConfigResponseListenerProxy(BillingClientBillingConfigListener(continuation)))
        clientType.getMethod("getBillingConfigAsync", params.javaClass, listener.first)
            .invoke(client, params, listener.second)
    }

    fun disconnect() {
        clientType.getMethod("endConnection").invoke(client)
    }

    /**
     * The field is cleared before resuming, so a second call finds null and does not resume the
     * same continuation twice.
     */
    private fun finishSetup(ready: Boolean) {
        val waiter = setupWaiter
        setupWaiter = null
        waiter?.resume(ready)
    }

    private fun proxy(interfaceName: String, handler: java.lang.reflect.InvocationHandler): Pair<Class<*>, Any> {
        val type = Class.forName(interfaceName)
        return type to Proxy.newProxyInstance(type.classLoader, arrayOf(type), handler)
    }

    private companion object {
        const val API = "com.android.billingclient.api"
        const val OK = 0
    }
}

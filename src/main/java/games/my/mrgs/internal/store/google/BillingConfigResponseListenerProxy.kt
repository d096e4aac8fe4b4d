/*
 * Handles reflective calls for the billing config response listener. The arguments of
 * onBillingConfigResponse become a BillingResult2 and an optional BillingConfig, which are passed
 * to the two-argument callback.
 */
package games.my.mrgs.internal.store.google

import games.my.mrgs.MRGSLog

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

internal class BillingConfigResponseListenerProxy(
    private val listener: Function2<BillingResult2, BillingConfig?, Unit>
) : InvocationHandler {

    override fun invoke(proxy: Any?, method: Method?, args: Array<out Any?>?): Any {
        if (method?.name == "onBillingConfigResponse") {
            if (args != null && args.isNotEmpty()) {
                try {
                    val result = BillingResult2(args.first()!!)
                    // A missing or null second argument gives a null config rather than an error.
                    val config = args.getOrNull(1)?.let { BillingConfig(it) }
                    listener.invoke(result, config)
                } catch (e: Exception) {
                    // Because the exception is swallowed, the callback is not invoked, and a
                    // coroutine waiting on it stays suspended until its timeout.
                    MRGSLog.error("Couldn't handle BillingConfigResponseListenerProxy result", e)
                }
            }
        }
        return Unit
    }

    companion object
}

/*
 * Handles reflective listener calls for billing setup. Only onBillingSetupFinished is acted on:
 * its first argument is wrapped in BillingResult2 and handed to the Kotlin callback.
 */
package games.my.mrgs.internal.store.google

import games.my.mrgs.MRGSLog

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

internal class BillingClientStateListenerProxy(
    private val listener: Function1<BillingResult2, Unit>
) : InvocationHandler {

    /**
     * Every method, including unrecognised ones, returns Unit. Errors while reading the result are
     * logged and swallowed, so the callback is skipped.
     */
    override fun invoke(proxy: Any?, method: Method?, args: Array<out Any?>?): Any {
        if (method?.name == "onBillingSetupFinished") {
            if (args != null && args.isNotEmpty()) {
                try {
                    val result = BillingResult2(args.first()!!)
                    listener.invoke(result)
                } catch (e: Exception) {
                    MRGSLog.error("Couldn't handle BillingClientStateListenerProxy result", e)
                }
            }
        }

        return Unit
    }

    internal companion object
}

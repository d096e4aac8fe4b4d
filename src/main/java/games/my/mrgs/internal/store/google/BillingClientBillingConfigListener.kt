/*
 * Adapts a two-argument billing config callback to a coroutine by resuming the waiting
 * continuation with both values bundled together.
 */
package games.my.mrgs.internal.store.google

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class BillingClientBillingConfigListener(
    private val continuation: Continuation<BillingConfigResult>
) : Function2<BillingResult2, BillingConfig?, Unit> {
    override fun invoke(result: BillingResult2, billingConfig: BillingConfig?) {
        continuation.resume(BillingConfigResult(result, billingConfig))
    }
}

/*
 * Forwards each setup result to the owning BillingClient's onBillingSetupFinished handler.
 */
package games.my.mrgs.internal.store.google

internal class BillingClientConnectListener(
    private val receiver: BillingClient
) : Function1<BillingResult2, Unit> {
    override fun invoke(result: BillingResult2) {
        receiver.onBillingSetupFinished(result)
    }
}

/*
 * Pairs a billing response with its config, which is null when the response carried none.
 */
package games.my.mrgs.internal.store.google

internal class BillingConfigResult(
    val result: BillingResult2,
    val config: BillingConfig?
)

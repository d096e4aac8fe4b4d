/*
 * Adapts feature.action into a no-argument suspend function bound to one store, so callers can
 * trigger it without holding the state themselves.
 */
package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl

import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.BankListState

internal class BankListCloseAction(
    private val feature: BankListFeature,
    private val store: Out.Builder<BankListState, Any?>
) : suspend () -> Any? {
    /**
     * Reads store.state per call and returns feature.action's result.
     */
    override suspend fun invoke(): Any? = feature.action(store.state)
}

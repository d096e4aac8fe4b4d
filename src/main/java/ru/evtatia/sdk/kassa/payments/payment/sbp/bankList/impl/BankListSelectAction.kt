/*
 * Suspend callable pairing a feature with a store; each invoke sends the store's current state to
 * feature.action.
 */
package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl

import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.BankListState

internal class BankListSelectAction(
    private val feature: BankListFeature,
    private val store: Out.Builder<BankListState, Any?>
) : suspend () -> Any? {
    override suspend fun invoke(): Any? = feature.action(store.state)
}

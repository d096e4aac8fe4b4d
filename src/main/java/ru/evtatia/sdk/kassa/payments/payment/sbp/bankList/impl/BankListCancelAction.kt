/*
 * A no-argument suspend function that passes the store's current BankListState to feature.action
 * and returns whatever that call yields.
 */
package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl

import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.BankListState

internal class BankListCancelAction(
    private val feature: BankListFeature,
    private val store: Out.Builder<BankListState, Any?>
) : suspend () -> Any? {
    override suspend fun invoke(): Any? = feature.action(store.state)
}

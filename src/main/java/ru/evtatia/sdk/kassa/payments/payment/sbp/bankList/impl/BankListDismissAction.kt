/*
 * Binds a feature and a store into a suspend callable that runs feature.action on the store's
 * state at call time.
 */
package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl

import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.BankListState

internal class BankListDismissAction(
    private val feature: BankListFeature,
    private val store: Out.Builder<BankListState, Any?>
) : suspend () -> Any? {
    override suspend fun invoke(): Any? = feature.action(store.state)
}

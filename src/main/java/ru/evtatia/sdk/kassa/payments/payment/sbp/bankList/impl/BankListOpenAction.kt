package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl

import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.BankListState

internal class BankListOpenAction(
    private val feature: BankListFeature,
    private val store: Out.Builder<BankListState, Any?>
) : suspend () -> Any? {
    /**
     * store.state is called anew on each invoke, not at construction.
     */
    override suspend fun invoke(): Any? = feature.action(store.state)
}

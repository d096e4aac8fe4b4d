package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl

import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.BankListState

internal class BankListRetryAction(
    private val feature: BankListFeature,
    private val store: Out.Builder<BankListState, Any?>
) : suspend () -> Any? {
    /**
     * store.state is read at invoke time, so retries see current state.
     */
    override suspend fun invoke(): Any? = feature.action(store.state)
}

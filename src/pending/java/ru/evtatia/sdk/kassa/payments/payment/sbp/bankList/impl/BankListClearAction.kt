package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl

import ru.evtatia.sdk.march.l_2.a_2

internal class BankListClearAction(
    private val feature: BankListFeature,
    private val store: a_2
) : suspend () -> Any? {
    /**
     * Reads store.c() per call, like the other store-backed actions.
     */
    override suspend fun invoke(): Any? = feature.action(store.c())
}

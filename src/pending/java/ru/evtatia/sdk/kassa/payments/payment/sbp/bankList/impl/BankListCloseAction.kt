package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl

import ru.evtatia.sdk.march.l_2.a_2

internal class BankListCloseAction(
    private val feature: BankListFeature,
    private val store: a_2
) : suspend () -> Any? {
    /**
     * Reads store.c() per call and returns feature.action's result.
     */
    override suspend fun invoke(): Any? = feature.action(store.c())
}

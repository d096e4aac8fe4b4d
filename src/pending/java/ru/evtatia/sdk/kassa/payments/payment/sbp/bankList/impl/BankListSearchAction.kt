package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl

import ru.evtatia.sdk.march.l_2.a_2

internal class BankListSearchAction(
    private val feature: BankListFeature,
    private val store: a_2
) : suspend () -> Any? {
    /**
     * Same shape as BankListOpenAction: store.c() is read per call.
     */
    override suspend fun invoke(): Any? = feature.action(store.c())
}

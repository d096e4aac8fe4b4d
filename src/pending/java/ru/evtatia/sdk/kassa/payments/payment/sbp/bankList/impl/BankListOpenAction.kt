package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl

import ru.evtatia.sdk.march.l_2.a_2

internal class BankListOpenAction(
    private val feature: BankListFeature,
    private val store: a_2
) : suspend () -> Any? {
    /**
     * store.c() is called anew on each invoke, not at construction.
     */
    override suspend fun invoke(): Any? = feature.action(store.c())
}

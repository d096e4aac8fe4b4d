package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl

import ru.evtatia.sdk.march.l_2.a_2

internal class BankListReloadAction(
    private val feature: BankListFeature,
    private val store: a_2
) : suspend () -> Any? {
    /**
     * store.c() is evaluated on each invoke, never cached.
     */
    override suspend fun invoke(): Any? = feature.action(store.c())
}

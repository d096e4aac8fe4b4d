package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl

import ru.evtatia.sdk.march.l_2.a_2

internal class BankListDismissAction(
    private val feature: BankListFeature,
    private val store: a_2
) : suspend () -> Any? {
    /**
     * feature.action's result, possibly null, is returned directly.
     */
    override suspend fun invoke(): Any? = feature.action(store.c())
}

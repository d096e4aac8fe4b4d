package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl

import ru.evtatia.sdk.march.l_2.a_2

internal class BankListSelectAction(
    private val feature: BankListFeature,
    private val store: a_2
) : suspend () -> Any? {
    /**
     * feature.action's result passes through unchanged, including null.
     */
    override suspend fun invoke(): Any? = feature.action(store.c())
}

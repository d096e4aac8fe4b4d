/*
 * On invoke, passes BankListReset to feature.handler and returns Unit, discarding any handler
 * result.
 */
package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl

import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.BankListReset

internal class BankListRefreshAction(private val feature: BankListFeature) : suspend () -> Unit {
    override suspend fun invoke() {
        feature.handler(BankListReset)
    }
}

/*
 * Passes ByteDecodeStep to feature.handler on each invoke and returns Unit, ignoring any handler
 * result.
 */
package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl

import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.ByteDecodeStep

internal class ByteDecodeStepAction(private val feature: BankListFeature) : suspend () -> Unit {
    override suspend fun invoke() {
        feature.handler(ByteDecodeStep)
    }
}

/*
 * Suspend callable that forwards feature.key to feature.events.fetch and returns its result.
 */
package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl

internal class BankListLoadAction(private val feature: BankListFeature) : suspend () -> Any? {
    override suspend fun invoke(): Any? = feature.events.fetch(feature.key)
}

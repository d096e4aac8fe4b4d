/*
 * Calls feature.events.fetch with the feature's own key and returns its result.
 */
package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl

internal class BankListFetchAction(private val feature: BankListFeature) : suspend () -> Any? {
    override suspend fun invoke(): Any? = feature.events.fetch(feature.key)
}

/*
 * Calls feature.events.refresh with feature.key and returns that call's result.
 */
package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl

internal class BankListRefreshEventsAction(private val feature: BankListFeature) : suspend () -> Any? {
    override suspend fun invoke(): Any? = feature.events.refresh(feature.key)
}

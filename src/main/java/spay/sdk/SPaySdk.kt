package spay.sdk

import android.content.Context
import android.content.Intent
import spay.payment.MerchantData
import spay.payment.MetricFacade
import spay.payment.PaymentCallbackLambda
import spay.payment.SPayComponentHolder
import spay.payment.SPayDataContractImpl
import spay.sdk.api.model.SPaymentRequest

/**
 * The SDK's pay call (after SPaySdkApp.initialize): keeps the merchant's order and callback in the
 * payment graph and starts RedirectActivity, which leaves for the bank.
 */
class SPaySdk {
    var eventTracker: MetricFacade? = null

    fun pay(context: Context, request: SPaymentRequest) {
        val component = SPayComponentHolder.component ?: throw IllegalStateException("SPaySdkApp is not initialized")
        eventTracker = component.appContainer.metricFacade()
        val dataContract = component.appContainer.sPayDataContract.get() as SPayDataContractImpl
        dataContract.merchantData = MerchantData(request.authorization, request.merchantLogin, request.orderId, request.phoneNumber)
        dataContract.paymentCallback = PaymentCallbackLambda(request, this)
        context.startActivity(Intent(context, RedirectActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

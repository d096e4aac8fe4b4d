/*
 * Builds a payment order request and hands it to the view model's payment order use case. First it
 * gets an IP address on the IO dispatcher and puts it in the request's meta map. When BNPL is
 * enabled by the user, the authorization and merchant login come from BnplPaymentData; otherwise
 * they come from the merchant data. A fresh random session id and an invoice id are added, and the
 * body is wrapped with the authorization before it is executed.
 */
package spay.payment

import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import spay.sdk.domain.model.BnplPaymentData
import spay.sdk.domain.model.request.PaymentOrderRequestBody

internal class CreatePaymentOrderCoroutine(
    private val viewModel: SdkViewModel2,
    private val extraParam: String,
) {
    @Suppress("UNCHECKED_CAST")
    suspend fun run() {
        // The fetcher is cast to a suspend lambda with a CoroutineScope receiver, so withContext
        // runs it as its body and suspends until the IP string is returned.
        val ip = withContext(
            Dispatchers.IO,
            IpAddressFetcher(viewModel.sPayDataAction) as suspend CoroutineScope.() -> String
        )
        val metaData = mapOf("ip" to ip)
        val merchantData = viewModel.getMerchantData()

        // The same feature check is repeated for the login below, so the authorization and the
        // merchant login always come from the same source.
        val authorization = if (FeatureChecker.check(viewModel.featureFlags, PaymentMethodType.BNPL, ActivationType.BY_USER)) {
            BnplPaymentData.getBnplPaymentData().apiKey
        } else merchantData.authorization

        val merchantLogin = if (FeatureChecker.check(viewModel.featureFlags, PaymentMethodType.BNPL, ActivationType.BY_USER)) {
            BnplPaymentData.getBnplPaymentData().merchantLogin
        } else merchantData.merchantLogin

        // Removing the dashes from a random UUID leaves 32 hex characters, and that string is used
        // as sessionId.
        val checkoutVersion = UUID.randomUUID().toString().replace("-", "")
        // The scenario's bankInvoiceId is used when it is set; the merchant orderId is used only
        // when it is null.
        val bankInvoiceId = (viewModel.scenario as SdkScenarioState).bankInvoiceId ?: merchantData.orderId

        val request = PaymentOrderRequestBody(
            sessionId = checkoutVersion,
            merchantLogin = merchantLogin,
            bankInvoiceId = bankInvoiceId,
            extraParams = extraParam,
            meta = metaData,
        ).run {
            AuthorizedPaymentOrder(authorization, this)
        }
        viewModel.paymentOrderUseCase.execute(request, Dispatchers.IO)
    }
}

package spay.payment

import java.net.Inet4Address
import java.net.NetworkInterface
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import spay.sdk.domain.model.request.PaymentOrderRequestBody
import spay.sdk.domain.model.response.ContentResponse

// What CreatePaymentOrderCoroutine runs with: the order's owner, its merchant data, the device's
// address, the BNPL flag check and the use case that creates the order.

/** The payment flow's data and flags, and the use case that creates its order. */
class SdkViewModel2(
    val sPayDataAction: SPayDataContract,
    val featureFlags: RemoteFlagsHolder,
    val paymentOrderUseCase: PaymentOrderUseCase,
) {
    val scenario: SPayDataContract get() = sPayDataAction

    fun getMerchantData(): MerchantData = checkNotNull((sPayDataAction as SPayDataContractImpl).merchantData) { "no merchant data" }
}

/** The merchant's payment request as the flow holds it. */
data class MerchantData(val authorization: String, val merchantLogin: String?, val orderId: String?, val phoneNumber: String? = null)

data class AuthorizedPaymentOrder(val authorization: String, val body: PaymentOrderRequestBody)

/** The device's IPv4 address (the first one that is up and not loopback), empty when it has none. */
class IpAddressFetcher(private val dataContract: SPayDataContract) : suspend (CoroutineScope) -> String {
    override suspend fun invoke(scope: CoroutineScope): String =
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { it is Inet4Address }?.hostAddress ?: ""
}

/** A feature that the buyer turned on, as its flag's handler answers. */
typealias PaymentMethodType = PaymentMethodType2

enum class ActivationType : SdkFeatureFlag { BY_USER, BY_SYSTEM }

object FeatureChecker {
    fun check(flags: RemoteFlagsHolder, feature: PaymentMethodType, activation: ActivationType): Boolean =
        (flags.defaultFlags[feature] as? HelperCreditCardFeatureHandlerApi)?.isEnabled(activation) == true
}

/** Creates the payment order and hands the created order (or the error) to the SDK's store. */
class PaymentOrderUseCase(private val repository: SPayRepository, private val reducer: SdkReducer) {
    suspend fun execute(request: AuthorizedPaymentOrder, dispatcher: CoroutineDispatcher) = withContext(dispatcher) {
        reducer.reduce(
            when (val response = repository.createPaymentOrder(request)) {
                is ContentResponse.Success -> ShowResult(checkNotNull(response.data))
                is ContentResponse.Failure -> ShowError(response.error, false)
            }
        )
    }
}

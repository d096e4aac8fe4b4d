package spay.sdk.data.dto.response

import spay.sdk.domain.model.response.PaymentPlanBnplResponseBody

/**
 * Reply of the sdk-gateway paymentPlanBnpl call, as Gson reads it.
 */
class PaymentPlanBnplResponseBodyDto(
    val isBnplEnabled: Boolean,
    val graphBnpl: PaymentPlanBnplResponseBody.GraphBnpl?,
    val offerText: String?,
) {
    fun toModel() = PaymentPlanBnplResponseBody(isBnplEnabled, graphBnpl, offerText)
}

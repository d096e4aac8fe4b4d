package spay.sdk.domain.model.response

import spay.sdk.domain.model.response.paymentToken.errorResponse.FraudMonCheckResult

/**
 * Why a gateway call failed, as the SDK's screens tell the cases apart.
 */
sealed class ErrorEntity {
    class ApiError : ErrorEntity()
    class BadRequest(val fraudMonCheckResult: FraudMonCheckResult?) : ErrorEntity()
    class PayBnplPartsFail : ErrorEntity()
    class UnknownApiResult : ErrorEntity()
    object NoInternet : ErrorEntity()
    object TimeOut : ErrorEntity()
    object Unknown : ErrorEntity()
}

package spay.sdk.domain.model.response.paymentToken.errorResponse

/**
 * The anti-fraud check result that a refused payment-token request carries.
 */
class FraudMonCheckResult

package spay.payment

import spay.sdk.domain.model.request.CreateOtpSdkRequestBody

data class CreateOtpSdkUseCaseParams(
    val authorization: String,
    val createOtpSdkRequest: CreateOtpSdkRequestBody,
) {
    // The timer time is fixed at 45000 and only shows up in hashCode and toString.
    override fun hashCode(): Int {
        // Only the two properties and a constant are combined. With hashes 2 and 5: (5 + 2*31)*31
        // + 45000 = 47077, since 45000L.hashCode() is 45000. The constant is the same for every
        // instance, so this stays consistent with equals.
        val result = authorization.hashCode() * 31
        return (createOtpSdkRequest.hashCode() + result) * 31 + 45000L.hashCode()
    }

    override fun toString(): String {
        return "CreateOtpSdkUseCaseParams(authorization=$authorization, createOtpSdkRequest=$createOtpSdkRequest, timerTime=45000)"
    }
}

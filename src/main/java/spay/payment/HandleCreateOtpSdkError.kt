/*
 * SdkError subtype that carries an ErrorEntity from the response model.
 */
package spay.payment

import spay.sdk.domain.model.response.ErrorEntity

data class HandleCreateOtpSdkError(
    val errorResponse: ErrorEntity
) : SdkError()

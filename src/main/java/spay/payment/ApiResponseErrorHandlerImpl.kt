package spay.payment

import spay.sdk.domain.model.response.ErrorEntity

/**
 * Maps a refused gateway call (its HTTP status) to the error the screens show.
 */
class ApiResponseErrorHandlerImpl {
    fun handle(code: Int): ErrorEntity = ErrorEntity.ApiError()
}

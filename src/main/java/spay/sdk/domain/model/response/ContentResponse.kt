package spay.sdk.domain.model.response

/**
 * The result of a gateway call: its data, or the error that stopped it.
 */
sealed class ContentResponse<out T> {
    class Success<out T>(val data: T?) : ContentResponse<T>()
    class Failure(val error: ErrorEntity) : ContentResponse<Nothing>()
}

package spay.payment

import kotlinx.coroutines.CoroutineDispatcher
import spay.sdk.domain.model.response.ContentResponse

/** The SDK's init for the merchant's payment: the params of its session call. */
internal class InitEvent(val params: SessionIdParams) : SdkEvent()

/**
 * The body of [InitAction]: gets the payment session from the gateway and puts its id in the
 * session ([AuthHandler]) that the payment reads; a refused or lost call goes to the store as an
 * error, and the session stays without an id.
 */
internal class InitBlock(
    private val action: InitAction,
    private val event: InitEvent,
    private val dispatcher: CoroutineDispatcher,
) {
    suspend operator fun invoke() {
        val params = event.params
        when (val response = action.sPayRepository.getSessionId(params.authorization, params.sessionIdRequestBody)) {
            is ContentResponse.Success -> action.authHandler.sessionId = response.data?.sessionId.orEmpty()
            is ContentResponse.Failure -> action.sPaySdkReducer.reduce(ShowError(response.error, false), dispatcher)
        }
    }
}

/** The init's cookie handler (InitAction.setCookieHandler); no file shows what it does. */
class UploadTask

/*
 * Fills the view model's fakeBankAuthData with external-auth data. The state and nonce come from
 * the scenario's session id response and are null when there is no response or no data.
 */
package spay.payment

import kotlinx.coroutines.Dispatchers
import spay.sdk.domain.model.FakeBankAuthData
import spay.sdk.domain.model.response.SessionIdResponseBody

internal class FakeBankAuthCoroutine(
    private val viewModel: TimerViewModel
) {

    suspend fun run() {
        Dispatchers.IO
        // Throws ClassCastException if sPayData is not an SdkScenarioState, or if the response
        // data is non-null but of another type.
        val sessionData =
            (viewModel.sessionDataSource.sPayData as SdkScenarioState).sessionIdResponse?.data as SessionIdResponseBody?
        val data = FakeBankAuthData(
            hasExternalAuth = true,
            state = sessionData?.state,
            nonce = sessionData?.nonce,
            appRevision = "FAKE_BANK_AUTH_ID_PLACEHOLDER"
        )
        viewModel.fakeBankAuthData.value = data
    }
}

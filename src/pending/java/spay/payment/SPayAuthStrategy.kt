/*
 * Phone-number auth strategy: isApplicable allows it only when the current pay strategy is
 * ByPhoneNumber and the phone-auth toggle is on, while authenticate waits on the reducer's state
 * for the auth to end.
 */
package spay.payment

import androidx.lifecycle.lifecycleScope
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import spay.sdk.RedirectActivity
import spay.sdk.domain.model.AuthMethod

internal class SPayAuthStrategy(
    private val featuresHandler: RemoteFlagsHolder,
    authHandler: AuthHandler,
    private val reducer: SdkReducer,
    private val sPayDataContract: SPayDataContract
) : AuthFlowStrategy {

    // Starts the full-emission auth and suspends until the store gets the auth's end: the OTP
    // confirmed (ConfirmSuccess) or the screen closed (EmptyPayload, BaseStrategy), which resumes it
    override suspend fun authenticate(activity: RedirectActivity, authStage: AuthStage): Any? = suspendCancellableCoroutine<Any> { continuation ->
        val authEnd = activity.lifecycleScope.launch(start = CoroutineStart.UNDISPATCHED) {
            // drop(1) ignores the first value collected, so an end state left over from an earlier
            // run cannot finish this call at once; the undispatched start subscribes before the
            // dispatch below runs.
            val state = reducer.state.drop(1).first { it is ConfirmSuccess || it is EmptyPayload || it == BaseStrategy }
            // Skips resuming when the caller has already been cancelled.
            if (continuation.isActive) continuation.resume(state!!)
        }
        // Cancelling the caller also stops the waiting job, so it does not outlive the call.
        continuation.invokeOnCancellation { authEnd.cancel() }
        (reducer as DefaultSdkReducer).dispatch(StartAuthAction(AuthStage.AUTH_FOR_FULL_EMISSION))
    }

    override suspend fun isApplicable(activity: RedirectActivity): Any? {
        val strategy = (sPayDataContract as SdkScenarioState).payStrategy.value
        return strategy is AuthMethod.ByPhoneNumber &&
                FeatureToggles.isEnabled(featuresHandler, PaymentMethodType2.PHONE_NUMBER_AUTH, null)
    }
}

package spay.payment

import kotlinx.coroutines.suspendCancellableCoroutine
import spay.sdk.RedirectActivity
import spay.sdk.domain.model.AuthMethod

internal class SPayAuthStrategy(
    private val featuresHandler: RemoteFlagsHolder,
    authHandler: AuthHandler,
    private val reducer: SdkReducer,
    private val sPayDataContract: SPayDataContract
) : AuthFlowStrategy {

    // Starts the full-emission auth and suspends; the continuation is never resumed here
    override suspend fun authenticate(activity: RedirectActivity, authStage: AuthStage): Any? = suspendCancellableCoroutine<Any> { continuation ->
        (reducer as DefaultSdkReducer).dispatch(StartAuthAction(AuthStage.AUTH_FOR_FULL_EMISSION))
    }

    /**
     * Applies only when the current pay strategy is by phone number and phone-number auth is
     * enabled.
     */
    override suspend fun isApplicable(activity: RedirectActivity): Any? {
        // Throws ClassCastException if sPayDataContract is not an SdkScenarioState.
        val strategy = (sPayDataContract as SdkScenarioState).payStrategy.value
        return strategy is AuthMethod.ByPhoneNumber &&
                FeatureToggles.isEnabled(featuresHandler, PaymentMethodType2.PHONE_NUMBER_AUTH, null)
    }
}

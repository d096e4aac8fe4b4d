/*
 * Handles a fraud event by running FraudInitBlock on the given dispatcher combined with an extra
 * context element. Unlike InitAction, it reduces no loading state first.
 */
package spay.payment

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.K0_2
import kotlinx.coroutines.withContext

class FraudInitAction(
    val sPayRepository: SPayRepository,
    val sPaySdkReducer: SdkReducer,
    val fraudMonResultHandler: EmptyCardSink,
    val featuresHandler: RemoteFlagsHolder,
) : UseCaseBase() {


    override suspend fun invoke(event: SdkEvent, context: CoroutineDispatcher) {

        // Any other event type throws ClassCastException.
        val fraudEvent = event as FraudEvent

        withContext(context + K0_2.b(null, 1, null)) {
            FraudInitBlock(this@FraudInitAction, fraudEvent, context, null).invoke()
        }
    }

}

/*
 * Collects a Boolean StateFlow into a StateListenerCollector built from the callback. invoke
 * suspends until it is cancelled, because collecting a StateFlow never ends on its own.
 */
package spay.payment

import kotlinx.coroutines.flow.StateFlow
class FlowCollectLambda2(
    private val flow: StateFlow<Boolean>,
    private val callback: StateListener,
) {
    suspend operator fun invoke() =
        flow.collect(
            StateListenerCollector(callback),
        )
}

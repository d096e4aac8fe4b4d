/*
 * A suspending function object that passes its payload and dispatcher to the use case's execute
 * each time it is invoked.
 */
package spay.payment

import kotlinx.coroutines.CoroutineDispatcher

class PaymentStateLambda(
    private val session: UseCaseBase,
    private val config: Payload,
    private val dispatcher: CoroutineDispatcher,
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        session.execute(config, dispatcher)
    }
}

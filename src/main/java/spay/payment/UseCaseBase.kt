package spay.payment

import kotlinx.coroutines.CoroutineDispatcher

/**
 * A use case of the payment flow: runs with its params on the given dispatcher and hands its result
 * to the SDK's store.
 */
abstract class UseCaseBase<P> {
    abstract suspend operator fun invoke(params: P, dispatcher: CoroutineDispatcher)
}

// ContinuationImpl is internal to the standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package spay.payment

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation that resumes [PaymentInteractor.handle] after a suspension.
 */
class InteractorContinuation(
    private val interactor: PaymentInteractor, completion: ContinuationImpl
) : ContinuationImpl(completion) {
    var delegate: PaymentInteractor? = null

    /**
     * Holds the value this continuation was last resumed with.
     */
    var result: Any? = null

    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit marks the continuation as resumed, so handle continues from the
        // stored label rather than starting a new call.
        label = label or Integer.MIN_VALUE

        // The first argument is null because handle restores its state from this continuation.
        return interactor.handle(null, this)
    }
}

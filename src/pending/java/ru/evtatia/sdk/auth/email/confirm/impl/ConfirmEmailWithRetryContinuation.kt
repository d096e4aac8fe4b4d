/*
 * Keeps the saved arguments, count and resume state of BaseConfirmEmailActor.confirmEmailWithRetry
 * between suspensions, and on resume hands itself back to that method so it can continue.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ru.evtatia.sdk.auth.email.confirm.impl

import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Continuation state of [BaseConfirmEmailActor.confirmEmailWithRetry]. */
internal class ConfirmEmailWithRetryContinuation(
    val owner: BaseConfirmEmailActor,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {

    // spilled state (saved-across-suspension locals)
    var savedOwner: BaseConfirmEmailActor? = null
    var savedFirst: String? = null
    var savedSecond: String? = null
    var savedCount: Int = 0

    // incoming resume state
    var result: Result<Any?> = Result.success(null)
    var stateFlags: Int = 0

    public override fun invokeSuspend(resumeResult: Result<Any?>): Any? {
        result = resumeResult
        // marks the call as a resumption
        stateFlags = stateFlags or Int.MIN_VALUE
        // Both arguments are passed as null, so on resume confirmEmailWithRetry has to take its
        // inputs from savedFirst and savedSecond and its awaited outcome from result.
        return owner.confirmEmailWithRetry(null, null, this)
    }
}

@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ru.evtatia.sdk.auth.email.confirm.impl

import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Continuation state of [BaseConfirmEmailActor.resendEmail]. */
internal class ResendEmailContinuation2(
    val owner: BaseConfirmEmailActor,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {

    // spilled state (saved-across-suspension locals)
    var savedOwner: BaseConfirmEmailActor? = null

    // incoming resume state
    var result: Result<Any?> = Result.success(null)
    var stateFlags: Int = 0

    public override fun invokeSuspend(resumeResult: Result<Any?>): Any? {
        // Stored before re-entering resendEmail, which receives null and only this object, so the
        // resumed value must already be here.
        result = resumeResult
        // marks the call as a resumption
        stateFlags = stateFlags or Int.MIN_VALUE
        return owner.resendEmail(null, this)
    }
}

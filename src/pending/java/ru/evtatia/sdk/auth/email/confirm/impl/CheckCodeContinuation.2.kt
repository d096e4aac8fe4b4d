@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ru.evtatia.sdk.auth.email.confirm.impl

import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Continuation state of [EmailConfirmInteractor.checkCode]. */
internal class CheckCodeContinuation2(
    val owner: EmailConfirmInteractor,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {

    // spilled state (saved-across-suspension locals)
    var savedOwner: EmailConfirmInteractor? = null
    var savedText: String? = null
    var savedCount: Int = 0

    // incoming resume state
    var result: Result<Any?> = Result.success(null)
    var stateFlags: Int = 0

    /**
     * Stored before re-entering checkCode below, which receives null for the text and only this
     * object, so the resumed value must already be here.
     */
    public override fun invokeSuspend(resumeResult: Result<Any?>): Any? {
        result = resumeResult
        // marks the call as a resumption
        stateFlags = stateFlags or Int.MIN_VALUE
        return owner.checkCode(null, this)
    }
}

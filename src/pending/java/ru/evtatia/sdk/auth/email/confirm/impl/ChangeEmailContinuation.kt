@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ru.evtatia.sdk.auth.email.confirm.impl

import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Continuation state of [EmailConfirmActions.changeEmail]. */
internal class ChangeEmailContinuation(
    val owner: EmailConfirmActions,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {

    // spilled state (saved-across-suspension locals)
    var savedOwner: EmailConfirmActions? = null
    var savedFirst: String? = null
    var savedSecond: String? = null
    var savedCount: Int = 0

    // incoming resume state
    var result: Result<Any?> = Result.success(null)
    var stateFlags: Int = 0

    public override fun invokeSuspend(resumeResult: Result<Any?>): Any? {
        // Stored before re-entering changeEmail, which receives null for both strings and only
        // this object, so the resumed value must already be here.
        result = resumeResult
        // marks the call as a resumption
        stateFlags = stateFlags or Int.MIN_VALUE
        return owner.changeEmail(null, null, this)
    }
}

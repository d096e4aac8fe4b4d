/*
 * Carries a suspended checkCodeSuccess call across resumptions by keeping one saved argument, a
 * saved int, the latest result and the label. invokeSuspend records the incoming result and then
 * calls checkCodeSuccess again with this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package ru.evtatia.sdk.auth.email.confirm.impl

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation for [BaseConfirmEmailActor.checkCodeSuccess].
 */
internal class CheckCodeSuccessContinuation(
    val outer: BaseConfirmEmailActor,
    completion: Continuation<Any?>,
) : ContinuationImpl(completion) {
    /**
     * Reading owner before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var owner: BaseConfirmEmailActor
    var firstArg: String? = null
    var savedInt: Int = 0
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks the call as a resumption of the suspended function.
        label = label or Int.MIN_VALUE
        // The argument is null, so checkCodeSuccess has to read its input back from firstArg.
        return (outer::checkCodeSuccess as (String?, Continuation<Any?>) -> Any?)(null, this)
    }
}

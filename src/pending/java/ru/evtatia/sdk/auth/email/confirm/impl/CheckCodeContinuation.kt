/*
 * Holds the state of a suspended checkCode call on an actor between resumptions: the saved
 * arguments, a saved int, the last result and the label. Each resume re-enters checkCode with this
 * object, and the suppressions let the class extend the library-internal ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package ru.evtatia.sdk.auth.email.confirm.impl

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation for [BaseConfirmEmailActor.checkCode].
 */
internal class CheckCodeContinuation(
    val outer: BaseConfirmEmailActor,
    completion: Continuation<Any?>,
) : ContinuationImpl(completion) {
    lateinit var owner: BaseConfirmEmailActor
    var firstArg: String? = null
    var secondArg: String? = null
    var savedInt: Int = 0
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks the call as a resumption of the suspended function.
        label = label or Int.MIN_VALUE
        // Both arguments are passed as null, so on resumption checkCode has to take its inputs
        // from this object's fields; the cast exposes the continuation as the trailing parameter
        // of a suspend function.
        return (outer::checkCode as (String?, String?, Continuation<Any?>) -> Any?)(null, null, this)
    }
}

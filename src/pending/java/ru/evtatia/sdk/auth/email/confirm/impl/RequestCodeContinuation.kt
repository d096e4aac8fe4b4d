/*
 * Stores the state of a suspended requestCode call, which is one argument, a saved int, the latest
 * result and the label. Each resumption passes this object back into requestCode, which goes on
 * from where the label says it stopped.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package ru.evtatia.sdk.auth.email.confirm.impl

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation for [BaseConfirmEmailActor.requestCode].
 */
internal class RequestCodeContinuation(
    val outer: BaseConfirmEmailActor,
    completion: Continuation<Any?>,
) : ContinuationImpl(completion) {
    lateinit var owner: BaseConfirmEmailActor
    var firstArg: String? = null
    var savedInt: Int = 0
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks the call as a resumption of the suspended function.
        label = label or Int.MIN_VALUE
        // Passing a null argument means requestCode has to restore its input from firstArg instead
        // of from the parameter.
        return (outer::requestCode as (String?, Continuation<Any?>) -> Any?)(null, this)
    }
}

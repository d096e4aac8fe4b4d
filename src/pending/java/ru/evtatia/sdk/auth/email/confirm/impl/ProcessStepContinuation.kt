/*
 * Saves the progress of confirmEmailWithRetry, namely two arguments, a saved int, the last result
 * and the label, so that the call can resume after each suspension. On every resume, invokeSuspend
 * stores the result, marks the label and re-enters the function.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package ru.evtatia.sdk.auth.email.confirm.impl

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation for [BaseConfirmEmailActor.confirmEmailWithRetry].
 */
internal class ProcessStepContinuation(
    val outer: BaseConfirmEmailActor,
    completion: Continuation<Any?>,
) : ContinuationImpl(completion) {
    lateinit var owner: BaseConfirmEmailActor
    var firstArg: String? = null
    var secondArg: String? = null
    var savedInt: Int = 0
    /**
     * Until the first resume, result holds a success carrying null.
     */
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks the call as a resumption of the suspended function.
        label = label or Int.MIN_VALUE
        // Passing null for both arguments means confirmEmailWithRetry must read them back from
        // firstArg and secondArg; its return value may be the suspension marker.
        return (outer::confirmEmailWithRetry as (String?, String?, Continuation<Any?>) -> Any?)(null, null, this)
    }
}

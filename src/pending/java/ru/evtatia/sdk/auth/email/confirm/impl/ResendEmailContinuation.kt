/*
 * Keeps a suspended resendEmail call alive between resumptions by holding one argument, a saved
 * int, the last result and the label. invokeSuspend saves the new result, flags the label and then
 * calls resendEmail again with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package ru.evtatia.sdk.auth.email.confirm.impl

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation for [BaseConfirmEmailActor.resendEmail].
 */
internal class ResendEmailContinuation(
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
        // Passing a null argument means resendEmail restores its input from firstArg; its return
        // value may be the suspension marker.
        return (outer::resendEmail as (String?, Continuation<Any?>) -> Any?)(null, this)
    }
}

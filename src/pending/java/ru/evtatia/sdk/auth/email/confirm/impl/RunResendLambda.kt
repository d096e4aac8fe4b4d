/*
 * Hands the value of input.c() to owner.showState and completes with whatever that call yields.
 * State 0 makes the call with this lambda as continuation, passing back either the result or
 * COROUTINE_SUSPENDED. After a suspension, resume enters state 1, which returns the outcome.
 * invoke and create each build a new instance starting at label 0.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package ru.evtatia.sdk.auth.email.confirm.impl

import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import ru.evtatia.sdk.march.l_2

/** Suspend lambda that passes the current state of [input] to [EmailConfirmFeature.showState]. */
internal class RunResendLambda(
    val owner: EmailConfirmFeature,
    val input: l_2.a_2,
    completion: Continuation<Any?>?
) : SuspendLambda(1, completion), Function1<Continuation<Any?>, Any?> {

    var label: Int = 0

    override fun create(completion: Continuation<*>): Continuation<Unit> =
        RunResendLambda(owner, input, completion = completion as Continuation<Any?>) as Continuation<Unit>

    override fun invoke(completion: Continuation<Any?>): Any? =
        RunResendLambda(owner, input, completion = completion).invokeSuspend(Result.success(Unit))

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.getOrThrow()

                val showState = owner.showState as (Any?, Continuation<Any?>) -> Any?
                val state = input.c()

                // Updated ahead of the call so a resume goes to state 1 rather than re-running
                // showState.
                label = 1
                val r = showState.invoke(state, this)
                if (r === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                return r
            }
            1 -> {
                // Returns the resumed value, or throws the exception showState finished with.
                return result.getOrThrow()
            }
        }
        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
    }
}

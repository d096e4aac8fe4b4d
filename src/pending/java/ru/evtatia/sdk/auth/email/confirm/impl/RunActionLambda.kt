/*
 * Runs one step with a single possible suspension. In state 0 it casts reducer.b() to a
 * two-argument function and calls it with stateSource.c() and itself, returning that value or
 * COROUTINE_SUSPENDED. Resumed in state 1, it returns the delivered outcome. invoke and create
 * always build a fresh instance, so each run starts at label 0.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package ru.evtatia.sdk.auth.email.confirm.impl

import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import ru.evtatia.sdk.march.l_2
import ru.evtatia.sdk.march.o_2

/**
 * Suspend lambda that passes the current state of [stateSource] to the
 * handler supplied by [reducer].
 */
internal class RunActionLambda(
    val reducer: o_2,
    val stateSource: l_2.a_2,
    completion: Continuation<Any?>?
) : SuspendLambda(1, completion), Function1<Continuation<Any?>, Any?> {

    var label: Int = 0

    override fun create(completion: Continuation<*>): Continuation<Unit> =
        RunActionLambda(reducer, stateSource, completion = completion as Continuation<Any?>) as Continuation<Unit>

    override fun invoke(completion: Continuation<Any?>): Any? =
        RunActionLambda(reducer, stateSource, completion = completion).invokeSuspend(Result.success(Unit))

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.getOrThrow()

                val sub = reducer.b() as (Any?, Continuation<Any?>) -> Any?
                val action = stateSource.c()

                // Set before the call so that a later resume lands in state 1 instead of repeating
                // the call.
                label = 1
                val r = sub.invoke(action, this)
                if (r === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                return r
            }
            1 -> {
                // Rethrows if the called function failed after suspending; otherwise returns its
                // value.
                return result.getOrThrow()
            }
        }
        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
    }
}

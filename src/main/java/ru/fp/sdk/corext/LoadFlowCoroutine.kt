/*
 * Runs as a coroutine body that checks the owner's result flow. If the flow holds no value yet, it
 * calls the owner's resultCollector once and stores the returned value in that flow. Later runs
 * find a non-null value and return Unit without doing anything. The label field drives the state
 * machine: 0 is the first entry, 1 is a resumption that only rethrows a failure, and any other
 * value throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS")

package ru.fp.sdk.corext

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

class LoadFlowCoroutine(
    val owner: SyncController,
    completion: Continuation<*>?
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<CoroutineScope, Continuation<*>, Any?> {
    var label = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<kotlin.Unit> {
        return LoadFlowCoroutine(owner, completion)
    }

    /**
     * Builds a fresh instance bound to the same owner and runs it at once with Unit, so each
     * launch starts from label 0, just as a copy from create would.
     */
    override fun invoke(p1: CoroutineScope, p2: Continuation<*>): Any? {
        return LoadFlowCoroutine(owner, p2).invokeSuspend(Result.success(kotlin.Unit))
    }

    override fun invokeSuspend(o: Result<Any?>): Any? {
        val coroutine_suspended = COROUTINE_SUSPENDED

        when (label) {
            0 -> {
                o.throwOnFailure()
                // A non-null value means the job was already published, so resultCollector is not
                // called again.
                if (owner.resultFlow.value == null) {
                    // Starts the fetch job and publishes it to the result flow
                    val flow = owner.resultFlow
                    val launchResult = owner.resultCollector()
                    // A state flow's emit only sets the value and never suspends.
                    label = 1
                    flow.value = launchResult
                }
                return kotlin.Unit
            }
            1 -> {
                o.throwOnFailure()
                return kotlin.Unit
            }
            else -> {
                throw java.lang.IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
    }
}

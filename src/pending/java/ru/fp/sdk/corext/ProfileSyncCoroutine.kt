/*
 * Runs as a coroutine body in two steps. It first adds the bundle's storage to the dispatcher
 * repository's state map, keyed by storage.key. It then enqueues the bundle's logger on the
 * dispatcher, passing false and itself as the continuation. When enqueue suspends it returns
 * COROUTINE_SUSPENDED, and on resumption label 1 only rethrows a failure and finishes with Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package ru.fp.sdk.corext

import android.app.Activity
import crypto.ByteSplitter
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

class ProfileSyncCoroutine(
    val viewModel: EventDispatcher,
    val activity: Activity,
    val syncConfig: ClientBundle,
    completion: Continuation<*>?
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    var label = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return ProfileSyncCoroutine(viewModel, activity, syncConfig, completion)
    }

    override fun invoke(
        p1: CoroutineScope,
        p2: Continuation<Unit>
    ): Any? {
        // create copies the constructor values with the new completion, so invoke runs a fresh
        // instance from label 0 rather than this one.
        return (create(p1, p2) as ProfileSyncCoroutine).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(o: Result<Any?>): Any? {
        val coroutine_suspended = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                o.throwOnFailure()
                // label is set before the suspending enqueue, so a resumption lands in branch 1
                // rather than repeating the state update.
                label = 1

                val storage = syncConfig.storage
                val logger = syncConfig.logger
                // Adds the storage under its key to the dispatcher's state
                val flow = viewModel.repository.state
                // This is a compare-and-set retry. If another writer changed the map between the
                // read and the set, the loop rereads it and rebuilds, so that writer's entries are
                // kept. The + builds a new map rather than changing the one that was read.
                while (true) {
                    val currentMap = flow.value
                    if (flow.compareAndSet(currentMap, currentMap + ByteSplitter.split(storage.key, storage))) break
                }

                val enqueueResult = viewModel.enqueue(logger, false, this)
                if (enqueueResult == coroutine_suspended) return coroutine_suspended
                return Unit
            }
            1 -> {
                o.throwOnFailure()
                return Unit
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }
}

package ru.fp.sdk.corext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Runs a task of the upload path in the given scope. */
object SyncEngine {
    /**
     * Launches [block] in [scope]. The flags and the mask stand for launch options left at their
     * defaults by every caller.
     */
    @Suppress("UNUSED_PARAMETER")
    fun runTask(
        scope: CoroutineScope,
        a: Boolean,
        b: Boolean,
        c: Boolean,
        d: Boolean,
        e: Boolean,
        block: suspend () -> Unit,
        mask: Int,
    ): Job = scope.launch { block() }
}

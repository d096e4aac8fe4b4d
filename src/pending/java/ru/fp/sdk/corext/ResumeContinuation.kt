/*
 * Carries the state for resuming SecureKeyStore.loadKeyPair. On resume it saves the result, sets
 * the sign bit of label, and calls loadKeyPair again with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ru.fp.sdk.corext

import kotlin.coroutines.jvm.internal.ContinuationImpl

class ResumeContinuation(
    val source: SecureKeyStore,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    var producer: SecureKeyStore? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Setting the sign bit keeps the low bits: a label of 1 becomes Int.MIN_VALUE + 1.
        label = label or Int.MIN_VALUE
        return source.loadKeyPair(this)
    }
}

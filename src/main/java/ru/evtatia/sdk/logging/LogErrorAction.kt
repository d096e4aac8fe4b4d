/*
 * Deferred error-log action: a null message stays null, and the throwable reaches Log.e unchanged.
 */
package ru.evtatia.sdk.logging

import android.util.Log
import masking.obfuscatePan

internal class LogErrorAction(
    private val tag: String,
    private val message: String?,
    private val throwable: Throwable?
) : () -> Unit {
    override fun invoke() {
        Log.e(tag, message?.obfuscatePan(), throwable)
    }
}

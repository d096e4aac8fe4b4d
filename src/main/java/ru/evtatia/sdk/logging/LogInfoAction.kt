package ru.evtatia.sdk.logging

import android.util.Log
import masking.obfuscatePan

internal class LogInfoAction(
    private val tag: String,
    private val message: String
) : () -> Unit {
    override fun invoke() {
        // Only the masked message is written; the raw text never reaches the log.
        Log.i(tag, message.obfuscatePan())
    }
}

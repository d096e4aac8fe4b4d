/*
 * Wraps a failure string as a message whose text is that string, unchanged.
 */
package ru.evtatia.sdk.auth.finishing.success.presentation

data class ErrorAcquire(val failure: String) : AuthFinishingSuccessMessage {
    override fun getText(): String {
        return failure
    }
}

/*
 * Bridges BiometricPrompt callbacks to a suspended caller: each outcome builds a
 * BiometricAuthResult, resumes the shared continuation if it is still active, and sends a metric
 * event through authState.eventHandler. A continuation can be resumed only once, so the isActive
 * checks let a later callback pass quietly once an earlier one or a cancellation has ended the
 * wait. authState keeps the failed-attempt count across callbacks.
 */
package spay.payment

import kotlinx.coroutines.CancellableContinuation
import androidx.biometric.BiometricPrompt

class BiometricAuthCallback(
    val continuation: CancellableContinuation<BiometricAuthResult>,
    val authState: BiometricAuthState
) : BiometricPrompt.AuthenticationCallback() {

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        super.onAuthenticationError(errorCode, errString)
        val errorMessage = "Authentication error: $errString"
        val errorAuthResult = BiometricAuthResult(
            isAuthenticated = false,
            errorMessage = errorMessage
        )

        // An error ends the wait at once, whatever the failed-attempt count is.
        if (continuation.isActive) {
            continuation.resume(errorAuthResult, null)
        }
        authState.eventHandler.send(
            ViewEvent(
                event = CellInfoRecord.LC_FAIL_BIO_AUTH,
                viewState = EmptyBuffer.PAY_VIEW,
                eventType = ActionSource.LC
            )
        )
    }

    override fun onAuthenticationFailed() {
        super.onAuthenticationFailed()

        // The first two failures only send the event. The third (count 3) resumes with a failed
        // result. Later failures find the continuation no longer active.
        authState.failedAttempts++
        if (authState.failedAttempts >= 3) {
            val fallbackResult = BiometricAuthResult(
                errorMessage = "Authentication failed",
                isAuthenticated = false
            )
            if (continuation.isActive) {
                continuation.resume(fallbackResult, null)
            }
        }
        authState.eventHandler.send(
            ViewEvent(
                event = CellInfoRecord.LC_FAIL_BIO_AUTH,
                viewState = EmptyBuffer.PAY_VIEW,
                eventType = ActionSource.LC
            )
        )
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        super.onAuthenticationSucceeded(result)
        (authState.state as AuthSessionState).bioAuthPassed = true
        val successResult = BiometricAuthResult(
            isAuthenticated = true,
            errorMessage = null
        )
        if (continuation.isActive) {
            continuation.resume(successResult, null)
        }
        authState.eventHandler.send(
            ViewEvent(
                event = CellInfoRecord.LC_GOOD_BIO_AUTH,
                viewState = EmptyBuffer.PAY_VIEW,
                eventType = ActionSource.LC
            )
        )
    }
}

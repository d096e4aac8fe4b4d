/*
 * Drives BiometricAuthCallback by hand inside suspendCancellableCoroutine, so whatever the
 * callback resumes the continuation with becomes the test's result. Failures are counted in
 * BiometricAuthState. The third failure is expected to resume with a failed result and leave the
 * session flag false. A success after one failure is expected to resume as authenticated and set
 * AuthSessionState.bioAuthPassed.
 */
package spay.payment

import androidx.biometric.BiometricPrompt
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import spay.sdk.SPaySdkApp
import spay.sdk.api.SPaySdkInitConfig

/** The biometric prompt's callback: the third failure fails the waiting caller, success marks the session. */
@RunWith(RobolectricTestRunner::class)
class BiometricAuthCallbackTest {
    private val session = AuthSessionState()

    private fun promptState(): BiometricAuthState {
        // The SDK is initialised first so that SPayComponentHolder.component, read with !!, is set
        // when the metric facade is taken from it.
        SPaySdkApp.getInstance().initialize(RuntimeEnvironment.getApplication(), SPaySdkInitConfig {})
        return BiometricAuthState(SPayComponentHolder.component!!.appContainer.metricFacade(), session)
    }

    @Test
    fun theThirdFailureFailsThePrompt() = runBlocking {
        val state = promptState()
        val result = suspendCancellableCoroutine { continuation ->
            val callback = BiometricAuthCallback(continuation, state)
            callback.onAuthenticationFailed()
            callback.onAuthenticationFailed()
            // Two failures leave the continuation waiting; only the third resumes it.
            assertTrue(continuation.isActive)
            callback.onAuthenticationFailed()
        }
        assertEquals(BiometricAuthResult(isAuthenticated = false, errorMessage = "Authentication failed"), result)
        // failedAttempts counts every failure, ending at 3.
        assertEquals(3, state.failedAttempts)
        assertFalse(session.bioAuthPassed)
    }

    @Test
    fun successSetsTheSessionFlag() = runBlocking {
        val state = promptState()
        val result = suspendCancellableCoroutine { continuation ->
            val callback = BiometricAuthCallback(continuation, state)
            // One earlier failure must not stop a later success from resuming the caller as
            // authenticated.
            callback.onAuthenticationFailed()
            // The prompt makes its result through a package-private constructor.
            val success = BiometricPrompt.AuthenticationResult::class.java
                .getDeclaredConstructor(BiometricPrompt.CryptoObject::class.java, Int::class.javaPrimitiveType)
                .apply { isAccessible = true }
                .newInstance(null, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC)
            callback.onAuthenticationSucceeded(success)
        }
        assertEquals(BiometricAuthResult(isAuthenticated = true, errorMessage = null), result)
        assertTrue(session.bioAuthPassed)
    }
}

/*
 * Checks ErrorMessageMapper's texts for failures and process errors, and how handleFailure routes
 * a failure. A too-frequent resend goes to the wait callback with its next allowed time, while
 * other failures become error notices on a channel. The suspending test runs without a dispatcher,
 * through runSuspending.
 */
package ru.evtatia.sdk.auth.utils

import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.channels.Channel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.OffsetDateTime
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider
import ru.evtatia.sdk.auth.api.model.ErrorInvalidCode
import ru.evtatia.sdk.auth.api.model.ErrorPasswordRequirementsViolated
import ru.evtatia.sdk.auth.api.model.ErrorSocialAccountAlreadyBound
import ru.evtatia.sdk.auth.api.model.ErrorTooFrequentlyResend
import ru.evtatia.sdk.auth.api.model.FeatureFailure
import ru.evtatia.sdk.auth.api.model.NetworkConnectionFailure
import ru.evtatia.sdk.auth.api.model.RegistrationProcessError
import ru.evtatia.sdk.auth.api.model.RegistrationRuleViolationFailure
import ru.evtatia.sdk.auth.api.model.RegistrationRuleViolationType
import ru.evtatia.sdk.auth.api.model.SocialAccountFailure
import ru.evtatia.sdk.auth.api.model.TechnicalFailure
import ru.evtatia.sdk.guiCompose.views.notice.Notice

@RunWith(RobolectricTestRunner::class)
class ErrorMessageMapperTest {

    /**
     * Built on the Robolectric application, so messages come from the app's resources.
     */
    private val mapper = ErrorMessageMapper(RuntimeEnvironment.getApplication())

    /** Runs [block] to its end here: the notice channel never makes it wait. */
    private fun runSuspending(block: suspend () -> Unit) =
        block.startCoroutine(Continuation(EmptyCoroutineContext) { it.getOrThrow() })

    @Test
    fun mapsFailuresToTheirMessages() {
        assertEquals("No connection to the server", mapper.getFailureMessage(NetworkConnectionFailure()))
        assertEquals("Registration failed", mapper.getFailureMessage(FeatureFailure(RegistrationProcessError.FatalError)))
        assertEquals(
            "This VK ID account is already bound to another account",
            mapper.getFailureMessage(SocialAccountFailure(ErrorSocialAccountAlreadyBound(), OauthServiceProvider.VK))
        )
        assertEquals(
            "Too many accounts use this phone number",
            mapper.getFailureMessage(RegistrationRuleViolationFailure(RegistrationRuleViolationType.PHONE_NUMBER_LIMIT_REACHED))
        )
        assertEquals("Unknown error", mapper.getFailureMessage(TechnicalFailure()))
    }

    @Test
    fun processErrorsTellAttemptsAndCarryTheServersText() {
        // Attempts left of 0 and 1 get their own wording, while 3 gets the bare message.
        assertEquals("Wrong code. No attempts left", mapper.getProcessErrorMessage(ErrorInvalidCode(0)))
        assertEquals("Wrong code. One attempt left", mapper.getProcessErrorMessage(ErrorInvalidCode(1)))
        assertEquals("Wrong code", mapper.getProcessErrorMessage(ErrorInvalidCode(3)))
        // The server's text passes through unchanged.
        assertEquals("At least 8 characters", mapper.getProcessErrorMessage(ErrorPasswordRequirementsViolated("At least 8 characters")))
        assertEquals("", mapper.getProviderName(OauthServiceProvider.APPLE))
    }

    @Test
    fun tooFrequentResendOpensTheWaitSheetOtherFailuresBecomeErrorNotices() = runSuspending {
        // Unlimited capacity, so sending never suspends and the test runs to its end at once.
        val notices = Channel<Notice>(Channel.UNLIMITED)
        val nextResend = OffsetDateTime.parse("2030-01-01T10:00:00+03:00")
        var waitUntil: OffsetDateTime? = null

        // The wait callback receives nextResend, and no notice is sent.
        handleFailure(notices, FeatureFailure(ErrorTooFrequentlyResend(nextResend)), mapper) { waitUntil = it }
        assertEquals(nextResend, waitUntil)
        // tryReceive on an empty channel fails, so getOrNull gives null.
        assertNull(notices.tryReceive().getOrNull())

        // This callback would clear waitUntil. The later check that it still holds nextResend
        // shows it was not called.
        handleFailure(notices, NetworkConnectionFailure(), mapper) { waitUntil = null }
        // Throws if no notice was sent.
        val notice = notices.tryReceive().getOrThrow()
        // The exact class is compared, so a subtype would not pass.
        assertEquals(Notice.Error::class, notice::class)
        assertEquals("No connection to the server", notice.message)
        assertEquals(nextResend, waitUntil)
    }
}

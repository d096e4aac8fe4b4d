/*
 * Runs the SMS code screen of a password recovery with a real handler and repository against a
 * local server, and checks the stored phone, the requests and the dialogs. Typing, waiting and
 * reading all windows come from AuthScreenHelper. The controller is composed only while shown is
 * true. tearDown clears it so the controller leaves composition before the main looper is advanced
 * and the server closed. Each test builds a route with route(), optionally with a past expiry, and
 * calls show once.
 */
package ru.evtatia.sdk.auth.phone.confirm.presentation

import android.app.Activity
import android.os.Looper
import android.view.WindowManagerGlobal
import androidx.compose.runtime.mutableStateOf
import heroes.of.war.Screen
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.AuthScreenHelper.type
import ru.evtatia.sdk.auth.AuthScreenHelper.until
import ru.evtatia.sdk.auth.AuthScreenHelper.windowTexts
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.deserializer.WrappedOffsetDateTime
import ru.evtatia.sdk.auth.api.di.AccountApiModule
import ru.evtatia.sdk.auth.api.serverTime.ServerTimeRepository
import ru.evtatia.sdk.auth.net.utils.HttpClientFactory
import ru.evtatia.sdk.auth.phone.confirm.ConfirmAction
import ru.evtatia.sdk.auth.phone.confirm.ConfirmEffect
import ru.evtatia.sdk.auth.phone.confirm.ConfirmState
import ru.evtatia.sdk.auth.phone.confirm.impl.PhoneConfirmHandler2
import ru.evtatia.sdk.auth.phone.confirm.impl.PhoneConfirmViewModelFactory
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.march.RuntimeViewModel
import java.time.Duration

/**
 * The SMS code screen of a password recovery as the auth flow shows it: its controller, the view
 * model from its factory and the recovery's phone steps against the account API (a local server).
 */
@RunWith(RobolectricTestRunner::class)
class PhoneConfirmControllerTest {

    /**
     * Started when the test instance is constructed and closed in tearDown.
     */
    private val server = MockWebServer().apply { start() }
    /**
     * Compose state that keeps the controller in composition while true.
     */
    private val shown = mutableStateOf(true)
    /**
     * The controller stores the confirmed phone here; tests read phone, which stays null until a
     * code is accepted.
     */
    private val resultData = ResultData()
    /**
     * Counts calls of the router's close callback; the expiry test waits for it to reach 1.
     */
    private var closed = 0

    @After
    fun tearDown() {
        // The controller is removed first and idled, and then main-looper tasks due within the
        // next 11 minutes are run, all before the server closes.
        shown.value = false
        ComposeHost.idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11))
        server.close()
    }

    /**
     * Recovery process p1 for this phone with 6, matching the six digits the tests type; the
     * expiry defaults to an hour ahead, and the last time is one second in the past.
     */
    private fun route(expireAt: OffsetDateTime = OffsetDateTime.now().plusHours(1)) = AuthRoute.PhoneConfirm(
        "p1", ProcessType.PASSWORD_RECOVERY, "+7 900 123-45-67", 6,
        WrappedOffsetDateTime(expireAt), WrappedOffsetDateTime(OffsetDateTime.now().minusSeconds(1))
    )

    private fun show(route: AuthRoute.PhoneConfirm): Activity {
        val context = RuntimeEnvironment.getApplication()
        val module = AccountApiModule()
        val client = HttpClientFactory.createClient(context, null, false, "client-1", null)
        val retrofit = module.retrofit(client, server.url("/api/").toString())
        // The repository's token lambda returns token-1, which the first test expects to see as
        // the header Bearer token-1.
        val interactor = PhoneConfirmHandler2(module.passwordRecoveryRepository(retrofit) { "token-1" }, ServerTimeRepository())
        @Suppress("UNCHECKED_CAST")
        val viewModel = PhoneConfirmViewModelFactory(interactor, null).create(RuntimeViewModel::class.java)
            as RuntimeViewModel<ConfirmState, ConfirmAction, ConfirmEffect>
        // Closing the flow only increments closed.
        val router = AuthRouter(route) { closed++ }
        return ComposeHost.show {
            YooTheme {
                // Composed conditionally so that tearDown can remove it by clearing shown.
                if (shown.value) PhoneConfirmController(
                    viewModel = viewModel,
                    route = route,
                    resultData = resultData,
                    productType = Config.ProductType.DEFAULT,
                    resourceMapper = ErrorMessageMapper(context),
                    navigationActions = router,
                    showHelp = {},
                )
            }
        }
    }

    @Test
    fun confirmsTheSmsCodeAndHandsTheConfirmedPhoneOn() {
        server.enqueue(MockResponse.Builder().body("""{"process":{"processId":"p2"}}""").build())
        val activity = show(route())
        // The screen names the phone the code was sent to.
        assertTrue(Screen.texts(activity).containsAll(listOf("Enter the code from the SMS", "The code was sent to +7 900 123-45-67")))

        // No button is pressed: typing the sixth digit is what sends the code.
        type(activity, "123456")
        // Waits until the controller has written the phone into resultData.
        until { resultData.phone != null }

        assertEquals("+7 900 123-45-67", resultData.phone)
        val request = server.takeRequest()
        assertEquals("/api/password-recovery/p1/confirm-phone", request.url.encodedPath)
        assertEquals("Bearer token-1", request.headers["Authorization"])
        assertEquals("""{"code":"123456"}""", request.body?.utf8())
    }

    @Test
    fun anIncompleteCodeWaitsAndAWrongOneIsClearedWithTheServersAnswer() {
        server.enqueue(MockResponse.Builder().body("""{"error":{"type":"InvalidCode","attemptsLeft":2}}""").build())
        val activity = show(route())

        // Five digits are not enough to send anything.
        type(activity, "12345")
        assertEquals(0, server.requestCount)
        type(activity, "123456")
        until { "Wrong code" in Screen.texts(activity) }

        // The field is cleared: the wrong code appears in no text on the screen.
        assertFalse("123456" in Screen.texts(activity).joinToString(""))
        // A rejected code stores no phone.
        assertEquals(null, resultData.phone)
    }

    @Test
    fun anExpiredProcessIsLeftToStartAgain() {
        // Expired a minute ago, so typing the code must open the time-up dialog instead of sending
        // it.
        val activity = show(route(expireAt = OffsetDateTime.now().minusMinutes(1)))

        type(activity, "123456")
        // The dialog is a separate window, so the texts of every window are searched.
        until { "Time is up" in windowTexts() }
        val dialog = WindowManagerGlobal.getInstance().windowViews.first { "Time is up" in Screen.texts(it) }
        // Start again closes the flow, which the test sees as closed reaching 1.
        ComposeHost.click(dialog, "Start again")
        until { closed == 1 }

        assertEquals(0, server.requestCount)
    }

    @Test
    fun aTooEarlyResendIsAnsweredUnderTheField() {
        // A resend refusal whose next allowed time, a minute ahead, is written with
        // OffsetDateTime's string form.
        server.enqueue(MockResponse.Builder().body(
            """{"error":{"type":"TooFrequentlyResend","nextResendFrom":"${OffsetDateTime.now().plusMinutes(1)}"}}"""
        ).build())
        val activity = show(route())

        Screen.click(activity, "Send the code again")
        until { "A new code cannot be sent yet" in Screen.texts(activity) }

        // A resend request goes to the confirm-phone path with /resend appended.
        assertEquals("/api/password-recovery/p1/confirm-phone/resend", server.takeRequest().url.encodedPath)
    }
}

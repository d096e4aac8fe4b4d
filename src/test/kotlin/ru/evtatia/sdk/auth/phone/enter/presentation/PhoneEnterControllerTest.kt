/*
 * Runs the phone entry screen for a password recovery and a phone change against a local server,
 * then checks the next route, the stored phone, the request body and how errors and expiry are
 * shown. show builds the interactor from the module's change and recovery repositories plus
 * registration, and a fresh router on the entry route. The controller is composed only while shown
 * is true, and effects sent to showEffect are collected in effects. tearDown removes the
 * controller, runs main-looper tasks due within a minute and closes the server.
 */
package ru.evtatia.sdk.auth.phone.enter.presentation

import ru.evtatia.sdk.auth.api.AuthOrigin
import ru.evtatia.sdk.auth.api.registrationV2.RegistrationApiRepository
import ru.evtatia.sdk.auth.api.registrationV2.api.RegistrationV2Api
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
import ru.evtatia.sdk.auth.AuthScreenHelper.isEnabled
import ru.evtatia.sdk.auth.AuthScreenHelper.type
import ru.evtatia.sdk.auth.AuthScreenHelper.until
import ru.evtatia.sdk.auth.AuthScreenHelper.windowTexts
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.di.AccountApiModule
import ru.evtatia.sdk.auth.api.model.CountryCallingCode
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.api.serverTime.ServerTimeRepository
import ru.evtatia.sdk.auth.net.utils.HttpClientFactory
import ru.evtatia.sdk.auth.phone.enter.PhoneEnter
import ru.evtatia.sdk.auth.phone.enter.impl.PhoneEnterInteractor
import ru.evtatia.sdk.auth.phone.enter.impl.PhoneEnterViewModelFactory
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.march.RuntimeViewModel
import java.time.Duration

/**
 * The phone entry screen as the auth flow shows it: its controller, the view model from its factory
 * and the phone change and password recovery steps against the account API (a local server).
 */
@RunWith(RobolectricTestRunner::class)
class PhoneEnterControllerTest {

    /**
     * Started when the test instance is constructed and closed in tearDown.
     */
    private val server = MockWebServer().apply { start() }
    private val shown = mutableStateOf(true)
    /**
     * Receives every effect the controller passes to showEffect.
     */
    private val effects = mutableListOf<PhoneEnter.Effect>()
    private val resultData = ResultData()
    /**
     * Replaced on every show call, so after a second show it belongs to the newest screen.
     */
    private lateinit var router: AuthRouter
    /**
     * Russia comes first, and the screen starts on it, as the initial text Phone number, Russia
     * shows.
     */
    private val countries = listOf(CountryCallingCode("RU", "+7", "Russia"), CountryCallingCode("BY", "+375", "Belarus"))

    @After
    fun tearDown() {
        shown.value = false
        ComposeHost.idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        server.close()
    }

    /**
     * A null time leaves the process open; a past time makes Continue end in the time-up dialog.
     */
    private fun show(processType: ProcessType, time: OffsetDateTime? = null): Activity {
        val context = RuntimeEnvironment.getApplication()
        val module = AccountApiModule()
        val client = HttpClientFactory.createClient(context, null, false, "client-1", null)
        val retrofit = module.retrofit(client, server.url("/api/").toString())
        // Unlike the SMS code test, this token lambda already includes the Bearer prefix.
        val token = { "Bearer token-1" }
        val interactor = PhoneEnterInteractor(
            module.phoneChangeRepository(retrofit, token),
            module.passwordRecoveryRepository(retrofit, token),
            ServerTimeRepository(),
            RegistrationApiRepository(retrofit.create(RegistrationV2Api::class.java), AuthOrigin.WALLET),
        )
        val route = AuthRoute.PhoneEnter("p1", processType, countryCallingCodes = countries)
        router = AuthRouter(route) {}
        @Suppress("UNCHECKED_CAST")
        val viewModel = PhoneEnterViewModelFactory(interactor, countries).create(RuntimeViewModel::class.java)
            as RuntimeViewModel<PhoneEnter.State, PhoneEnter.Action, PhoneEnter.Effect>
        return ComposeHost.show {
            YooTheme {
                if (shown.value) PhoneEnterController(
                    viewModel = viewModel,
                    config = Config(Config.Origin.WALLET),
                    route = route,
                    router = router,
                    resultData = resultData,
                    processType = processType,
                    processId = "p1",
                    time = time,
                    status = null,
                    phoneCountries = countries,
                    resourceMapper = ErrorMessageMapper(context),
                    showEffect = { effects += it },
                    onBack = {},
                )
            }
        }
    }

    @Test
    fun sendsThePhoneOfAPasswordRecoveryAndGoesOnToItsCode() {
        server.enqueue(MockResponse.Builder().body("""{"process":{"processId":"p2"}}""").build())
        val activity = show(ProcessType.PASSWORD_RECOVERY)
        // The initial label names the first country of the list.
        assertTrue(Screen.texts(activity).containsAll(listOf("Enter the phone number of your account", "Phone number, Russia")))

        // Ten digits without the +7 prefix.
        type(activity, "9001234567")
        Screen.click(activity, "Continue")
        until { router.current !is AuthRoute.PhoneEnter }

        // A recovery moves on to PasswordCreate with the new id p2, and the phone is stored
        // exactly as typed.
        assertEquals(AuthRoute.PasswordCreate("p2", ProcessType.PASSWORD_RECOVERY), router.current)
        assertEquals("9001234567", resultData.phone)
        val request = server.takeRequest()
        assertEquals("/api/password-recovery/p1/enter-phone", request.url.encodedPath)
        // The recovery body carries only the digits and no country code.
        assertEquals("""{"phone":"9001234567"}""", request.body?.utf8())
    }

    @Test
    fun aNewPhoneMustBePossibleForTheChosenCountry() {
        server.enqueue(MockResponse.Builder().body("""{"process":{"processId":"p2"}}""").build())
        val activity = show(ProcessType.CHANGE_PHONE)

        // The country list opens in its own window, which is found by one of its entries.
        Screen.click(activity, "Choose another country")
        until { "Belarus +375" in windowTexts() }
        val sheet = WindowManagerGlobal.getInstance().windowViews.first { "Belarus +375" in Screen.texts(it) }
        ComposeHost.click(sheet, "Belarus +375")
        until { "Phone number, Belarus" in Screen.texts(activity) }
        // Four digits are too few for Belarus, so Continue stays disabled; the nine digits typed
        // next enable it.
        type(activity, "2912")
        assertFalse(isEnabled(activity, "Continue"))
        type(activity, "291234567")
        assertTrue(isEnabled(activity, "Continue"))
        Screen.click(activity, "Continue")

        val request = server.takeRequest()
        assertEquals("/api/phone-change/p1/set-phone", request.url.encodedPath)
        // A phone change sends the chosen country as countryCode BY next to the digits.
        assertEquals("""{"phone":"291234567","countryCode":"BY"}""", request.body?.utf8())
    }

    @Test
    fun aRefusedPhoneIsShownAsANoticeAndAnExpiredProcessAsksNoServer() {
        // A 500 with no body must show the Unknown error notice and keep the route.
        server.enqueue(MockResponse.Builder().code(500).build())
        val activity = show(ProcessType.PASSWORD_RECOVERY)
        type(activity, "9001234567")
        Screen.click(activity, "Continue")
        until { "Unknown error" in Screen.texts(activity) }
        assertTrue(router.current is AuthRoute.PhoneEnter)

        // Toggling shown drops the first controller from composition, so the second show starts
        // from a clean screen.
        shown.value = false
        ComposeHost.idle()
        shown.value = true
        // A time one minute in the past makes this second screen treat the process as expired.
        val expired = show(ProcessType.PASSWORD_RECOVERY, time = OffsetDateTime.now().minusMinutes(1))
        type(expired, "9001234567")
        Screen.click(expired, "Continue")
        until { "Time is up" in windowTexts() }
        // Only the first screen's request reached the server; the expired screen sent none.
        assertEquals(1, server.requestCount)
    }
}

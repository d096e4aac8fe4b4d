package ru.evtatia.sdk.auth.email.enter.presentation

import android.app.Activity
import android.os.Looper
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
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.deserializer.WrappedOffsetDateTime
import ru.evtatia.sdk.auth.api.di.AccountApiModule
import ru.evtatia.sdk.auth.api.serverTime.ServerTimeRepository
import ru.evtatia.sdk.auth.email.enter.EmailEnterAction
import ru.evtatia.sdk.auth.email.enter.EmailEnterEffect
import ru.evtatia.sdk.auth.email.enter.EmailEnterState
import ru.evtatia.sdk.auth.email.enter.impl.ChangeEmailCommandHandler
import ru.evtatia.sdk.auth.email.enter.impl.EmailEnterViewModelFactory
import ru.evtatia.sdk.auth.net.utils.HttpClientFactory
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.march.RuntimeViewModel
import java.time.Duration

/**
 * The email entry screen as the auth flow shows it: its controller, the view model from its factory
 * and the email change step against the account API (a local server), moving the flow's router on.
 */
@RunWith(RobolectricTestRunner::class)
class EmailEnterControllerTest {

    private val server = MockWebServer().apply { start() }
    private val shown = mutableStateOf(true)
    private var closed = 0

    @After
    fun tearDown() {
        shown.value = false
        ComposeHost.idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        server.close()
    }

    private fun show(route: AuthRoute.EmailEnter): Pair<Activity, AuthRouter> {
        val context = RuntimeEnvironment.getApplication()
        val module = AccountApiModule()
        val client = HttpClientFactory.createClient(context, null, false, "client-1", null)
        val retrofit = module.retrofit(client, server.url("/api/").toString())
        val interactor = ChangeEmailCommandHandler(module.emailChangeRepository(retrofit) { "token-1" }, ServerTimeRepository())
        @Suppress("UNCHECKED_CAST")
        val viewModel = EmailEnterViewModelFactory(interactor, null).create(RuntimeViewModel::class.java)
            as RuntimeViewModel<EmailEnterState, EmailEnterAction, EmailEnterEffect>
        val router = AuthRouter(route) { closed++ }
        val activity = ComposeHost.show {
            YooTheme {
                if (shown.value) EmailEnterController(
                    viewModel = viewModel,
                    route = route,
                    config = Config(Config.Origin.WALLET),
                    remoteConfig = RemoteConfig(),
                    resourceMapper = ErrorMessageMapper(context),
                    navigationActions = router,
                )
            }
        }
        return activity to router
    }

    private val changeEmail = AuthRoute.EmailEnter("p1", ProcessType.CHANGE_EMAIL)

    @Test
    fun setsTheTypedEmailAndOpensItsCodeConfirmation() {
        val expireAt = OffsetDateTime.parse("2030-01-01T10:00:00Z")
        val nextResendFrom = OffsetDateTime.parse("2030-01-01T09:01:00Z")
        server.enqueue(MockResponse.Builder().body(
            """{"process":{"processId":"p1","type":"ConfirmEmail","email":"me@mail.example","secretLength":6,""" +
                """"expireAt":"$expireAt","nextResendFrom":"$nextResendFrom"}}"""
        ).build())
        val (activity, router) = show(changeEmail)

        type(activity, "me@mail.example")
        Screen.click(activity, "Continue")
        until { router.current != changeEmail }

        assertEquals(
            AuthRoute.EmailConfirm("p1", ProcessType.CHANGE_EMAIL, "me@mail.example", 6,
                WrappedOffsetDateTime(expireAt), WrappedOffsetDateTime(nextResendFrom)),
            router.current
        )
        val request = server.takeRequest()
        assertEquals("/api/email-change/p1/set-email", request.url.encodedPath)
        assertEquals("Bearer token-1", request.headers["Authorization"])
        assertEquals("""{"email":"me@mail.example"}""", request.body?.utf8())
    }

    @Test
    fun onlyAValidAddressIsSentAndARefusalIsShownAsANotice() {
        server.enqueue(MockResponse.Builder().code(500).build())
        val (activity, router) = show(changeEmail)

        type(activity, "me@mail")
        assertFalse(isEnabled(activity, "Continue"))
        type(activity, "me@mail.example")
        assertTrue(isEnabled(activity, "Continue"))
        Screen.click(activity, "Continue")
        until { "Unknown error" in Screen.texts(activity) }

        assertEquals(changeEmail, router.current)
        assertEquals(1, server.requestCount)
    }

    @Test
    fun anExpiredProcessOffersToStartAgainWithoutAskingTheServer() {
        val (activity, _) = show(changeEmail.copy(expireAt = WrappedOffsetDateTime(OffsetDateTime.now().minusMinutes(1))))

        type(activity, "me@mail.example")
        Screen.click(activity, "Continue")
        until { "Time is up" in windowTexts() }
        val dialog = android.view.WindowManagerGlobal.getInstance().windowViews.first { "Time is up" in Screen.texts(it) }
        ComposeHost.click(dialog, Screen.texts(dialog).last())
        until { closed == 1 }

        assertEquals(0, server.requestCount)
    }
}

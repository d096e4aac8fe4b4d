/*
 * Tests the screen that ends a successful login: it acquires an authorization for the process,
 * loads the account with the new token and passes both to the success callback, with a consent
 * step when the route carries an application and a retry when loading fails. show builds the
 * interactor from login, account and registration repositories over one Retrofit aimed at a
 * MockWebServer, and composes the controller with a router whose close does nothing. results
 * gathers every token and account pair passed to the callback, and settle polls because the HTTP
 * calls finish on other threads.
 */
package ru.evtatia.sdk.auth.finishing.success.presentation

import ru.evtatia.sdk.auth.api.AuthOrigin
import ru.evtatia.sdk.auth.api.registrationV2.RegistrationApiRepository
import ru.evtatia.sdk.auth.api.registrationV2.api.RegistrationV2Api
import android.app.Activity
import android.provider.Settings
import heroes.of.war.Screen
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.evtatia.sdk.auth.LocationProvider
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.account.AccountApi
import ru.evtatia.sdk.auth.api.account.AccountRepository
import ru.evtatia.sdk.auth.api.account.model.DisplayNameInfo
import ru.evtatia.sdk.auth.api.account.model.UserAccount
import ru.evtatia.sdk.auth.api.di.AccountApiModule
import ru.evtatia.sdk.auth.api.login.LoginApi
import ru.evtatia.sdk.auth.api.login.LoginRepository
import ru.evtatia.sdk.auth.api.model.ApplicationInfo
import ru.evtatia.sdk.auth.api.model.Scope
import ru.evtatia.sdk.auth.finishing.success.impl.AuthFinishingSuccessInteractor
import ru.evtatia.sdk.auth.finishing.success.impl.AuthFinishingSuccessViewModelFactory
import ru.evtatia.sdk.auth.net.utils.HttpClientFactory
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.march.RuntimeViewModel

@RunWith(RobolectricTestRunner::class)
class AuthFinishingSuccessControllerTest {
    /**
     * Started in setUp, after animations are turned off, and closed after each test.
     */
    private val server = MockWebServer()
    /**
     * Each token and account pair the controller hands back, in call order.
     */
    private val results = mutableListOf<Pair<String, UserAccount>>()

    @Before
    fun setUp() {
        // The progress indicator animates for ever; with animations off the looper can go idle.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        server.start()
    }

    @After
    fun tearDown() = server.close()

    private fun show(route: AuthRoute.AuthFinishingSuccess): Activity {
        val app = RuntimeEnvironment.getApplication()
        val client = HttpClientFactory.createClient(app, null, false, "client-1", null)
        val retrofit = AccountApiModule().retrofit(client, server.url("/api/").toString())
        // The login repository gets a supplier returning token-1, yet the account request carries
        // the acquired tok-1, as the first test checks.
        val interactor = AuthFinishingSuccessInteractor(
            LoginRepository(retrofit.create(LoginApi::class.java), { "token-1" }, LocationProvider.provideLocationHeaderManager()),
            AccountRepository(retrofit.create(AccountApi::class.java)),
            RegistrationApiRepository(retrofit.create(RegistrationV2Api::class.java), AuthOrigin.WALLET),
        )
        // The factory is asked for the raw class and the result cast to the screen's view model
        // type.
        @Suppress("UNCHECKED_CAST")
        val viewModel = AuthFinishingSuccessViewModelFactory(interactor).create(RuntimeViewModel::class.java) as AuthFinishingSuccessViewModel
        // Closing does nothing here; the tests look only at results and the screen.
        val router = AuthRouter(route) {}
        return ComposeHost.show {
            YooTheme {
                // The fifth argument records each token and account pair; the last callback is
                // empty.
                AuthFinishingSuccessController(viewModel, route, ErrorMessageMapper(app), router, { token, account -> results += token to account }, {})
            }
        }
    }

    /**
     * Up to 150 rounds of a 20 ms sleep followed by letting Compose settle, about 3 seconds; it
     * returns quietly on timeout, leaving the assertions after it to report the failure.
     */
    private fun settle(until: () -> Boolean) {
        repeat(150) {
            if (until()) return
            Thread.sleep(20)
            ComposeHost.idle()
        }
    }

    @Test
    fun aFinishedLoginHandsBackItsTokenAndAccount() {
        // Answers in request order: acquire-authorization yields tok-1, then the account load
        // returns u1 with display name Anna.
        server.enqueue(MockResponse.Builder().body("""{"accessToken":"tok-1"}""").build())
        server.enqueue(MockResponse.Builder().body("""{"uid":"u1","displayName":{"title":"Anna"}}""").build())
        show(AuthRoute.AuthFinishingSuccess("p2", ProcessType.LOGIN))

        settle { results.isNotEmpty() }

        assertEquals(listOf("tok-1" to UserAccount("u1", DisplayNameInfo("Anna"))), results)
        // takeRequest yields requests in arrival order, so the first is acquire-authorization and
        // the second the account load.
        assertEquals("/api/login/p2/acquire-authorization", server.takeRequest().url.encodedPath)
        assertEquals("Bearer tok-1", server.takeRequest().headers["Authorization"])
    }

    @Test
    fun anAppAsksForConsentAndAFailedAccountLoadIsRetried() {
        server.enqueue(MockResponse.Builder().body("""{"accessToken":"tok-1"}""").build())
        server.enqueue(MockResponse.Builder().code(500).build())
        server.enqueue(MockResponse.Builder().body("""{"uid":"u1"}""").build())
        // An application with one scope listing Your name; a route carrying it makes the screen
        // ask for consent first.
        val app = ApplicationInfo("Game", listOf(Scope(listOf("Your name"))))
        val activity = show(AuthRoute.AuthFinishingSuccess("p2", ProcessType.LOGIN, applicationInfo = app))
        settle { "Allow" in Screen.texts(activity) }
        assertTrue(Screen.texts(activity).toString(), Screen.texts(activity).any { "Game asks" in it && "— Your name" in it })
        // Nothing has been sent yet: the acquisition waits for consent.
        assertEquals(0, server.requestCount)

        ComposeHost.click(activity.window.decorView, "Allow")
        // Allow sends acquire-authorization, which succeeds, then the account load, which gets the
        // 500, so the screen offers Try again and hands nothing back.
        settle { "Try again" in Screen.texts(activity) }
        assertTrue(results.isEmpty())

        // Try again gets the third answer; the result still holds tok-1 from the first
        // acquisition, with an account that has no display name.
        ComposeHost.click(activity.window.decorView, "Try again")
        settle { results.isNotEmpty() }
        assertEquals(listOf("tok-1" to UserAccount("u1")), results)
        assertEquals(3, server.requestCount)
    }
}

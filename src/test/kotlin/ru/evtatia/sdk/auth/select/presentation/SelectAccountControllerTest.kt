/*
 * Renders SelectAccountController against a real network stack: an HTTP client and Retrofit aimed
 * at a MockWebServer, with login, enrollment and password recovery repositories feeding
 * SelectAccountInteractor. Each test pushes a SelectAccount route for one process type, clicks an
 * account or the new-account option, and waits until the router leaves the route. The request
 * taken from the server then shows the path and body, and the router's current route shows where
 * the flow went.
 */
package ru.evtatia.sdk.auth.select.presentation

import android.app.Activity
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
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.LocationProvider
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.account.select.commands.ChooseAccountCommandExecutor
import ru.evtatia.sdk.auth.api.account.select.commands.EnrollmentCommandExecutor
import ru.evtatia.sdk.auth.api.di.AccountApiModule
import ru.evtatia.sdk.auth.api.enrollment.EnrollmentApi
import ru.evtatia.sdk.auth.api.enrollment.EnrollmentRepository
import ru.evtatia.sdk.auth.api.login.LoginApi
import ru.evtatia.sdk.auth.api.login.LoginRepository
import ru.evtatia.sdk.auth.api.model.Account
import ru.evtatia.sdk.auth.api.passwordRecovery.PasswordRecoveryApi
import ru.evtatia.sdk.auth.api.passwordRecovery.PasswordRecoveryRepository
import ru.evtatia.sdk.auth.net.utils.HttpClientFactory
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.select.impl.SelectAccountInteractor
import ru.evtatia.sdk.auth.select.impl.SelectAccountViewModelFactory
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.march.RuntimeViewModel

@RunWith(RobolectricTestRunner::class)
class SelectAccountControllerTest {
    private val server = MockWebServer()
    /**
     * Anna is u1 and Boris is u2, so a click on a name determines the uid sent.
     */
    private val accounts = listOf(Account("u1", "Anna"), Account("u2", "Boris"))
    /**
     * Assigned in show, which each test calls before reading it.
     */
    private lateinit var router: AuthRouter

    @Before
    fun setUp() = server.start()

    @After
    fun tearDown() = server.close()

    /**
     * Each repository reads the token through a lambda returning "token-1". All three share the
     * one Retrofit at the server's /api/ base.
     */
    private fun show(route: AuthRoute.SelectAccount): Activity {
        val app = RuntimeEnvironment.getApplication()
        val client = HttpClientFactory.createClient(app, null, false, "client-1", null)
        val retrofit = AccountApiModule().retrofit(client, server.url("/api/").toString())
        val interactor = SelectAccountInteractor(
            ChooseAccountCommandExecutor(
                LoginRepository(retrofit.create(LoginApi::class.java), { "token-1" }, LocationProvider.provideLocationHeaderManager())
            ),
            EnrollmentCommandExecutor(EnrollmentRepository(retrofit.create(EnrollmentApi::class.java)) { "token-1" }),
            PasswordRecoveryRepository(retrofit.create(PasswordRecoveryApi::class.java)) { "token-1" },
        )
        // The factory is asked for a RuntimeViewModel, and the result is cast to the store type
        // the controller takes.
        @Suppress("UNCHECKED_CAST")
        val viewModel = SelectAccountViewModelFactory(interactor, null).create(RuntimeViewModel::class.java) as StoreSelectAccount
        // IdentificationInfo is the root and the close callback does nothing. Pushing the route
        // under test makes it router.current, which the tests later compare against.
        router = AuthRouter(AuthRoute.IdentificationInfo) {}
        router.navigate(route, router.current)
        return ComposeHost.show {
            YooTheme {
                SelectAccountController(viewModel, route, Config(Config.Origin.WALLET), ErrorMessageMapper(app), router)
            }
        }
    }

    /**
     * Checks, then sleeps 20 ms and idles Compose, up to 150 times (about 3 s). It returns
     * silently on timeout, so the assertions after it report the failure.
     */
    private fun settle(until: () -> Boolean) {
        repeat(150) {
            if (until()) return
            Thread.sleep(20)
            ComposeHost.idle()
        }
    }

    @Test
    fun theChosenAccountGoesOnWithTheLogin() {
        server.enqueue(MockResponse.Builder().body("""{"process":{"processId":"p2"}}""").build())
        val activity = show(AuthRoute.SelectAccount("p1", ProcessType.LOGIN, accounts))
        assertTrue(Screen.texts(activity).containsAll(listOf("Choose an account", "Anna", "Boris")))

        // Boris is u2, so the body sent must name that uid.
        ComposeHost.click(activity.window.decorView, "Boris")
        settle { router.current !is AuthRoute.SelectAccount }

        val request = server.takeRequest()
        assertEquals("/api/login/p1/choose-account", request.url.encodedPath)
        assertEquals("""{"uid":"u2"}""", request.body?.utf8())
        // A LOGIN answer with process p2 leads to the finishing-success route for p2.
        assertEquals(AuthRoute.AuthFinishingSuccess("p2", ProcessType.LOGIN), router.current)
    }

    @Test
    fun anEnrollmentGoesOnWithANewAccount() {
        // Enrollment answers carry processId at the top level, unlike the nested process object of
        // the login answer.
        server.enqueue(MockResponse.Builder().body("""{"processId":"e2"}""").build())
        val activity = show(AuthRoute.SelectAccount("e1", ProcessType.ENROLLMENT, accounts))

        ComposeHost.click(activity.window.decorView, "Create a new account")
        settle { router.current !is AuthRoute.SelectAccount }

        assertEquals("/api/enrollment/e1/suggest-account/continue", server.takeRequest().url.encodedPath)
        assertEquals(AuthRoute.AuthFinishingSuccess("e2", ProcessType.ENROLLMENT), router.current)
    }

    @Test
    fun aRecoveryAsksForTheNewPasswordOfTheChosenAccountAndARefusalIsShown() {
        // A 200 answer whose body is an error of type ProcessingRequest counts as a refusal: the
        // generic message is shown and the route stays. The second answer serves the next click.
        server.enqueue(MockResponse.Builder().body("""{"error":{"type":"ProcessingRequest","retryAfter":1}}""").build())
        server.enqueue(MockResponse.Builder().body("""{"processId":"r2"}""").build())
        val activity = show(AuthRoute.SelectAccount("r1", ProcessType.PASSWORD_RECOVERY, accounts))

        ComposeHost.click(activity.window.decorView, "Anna")
        val refused = "Something went wrong. Please try again"
        settle { refused in Screen.texts(activity) }
        // The screen's texts go into the failure message, so a failing run shows what was
        // displayed.
        assertTrue(Screen.texts(activity).toString(), refused in Screen.texts(activity))
        assertTrue(router.current is AuthRoute.SelectAccount)

        ComposeHost.click(activity.window.decorView, "Anna")
        settle { router.current !is AuthRoute.SelectAccount }
        // Both clicks call the same path, and takeRequest returns the first of them, the refused
        // one.
        assertEquals("/api/password-recovery/r1/choose-account", server.takeRequest().url.encodedPath)
        assertEquals(AuthRoute.PasswordCreate("r2", ProcessType.PASSWORD_RECOVERY), router.current)
    }
}

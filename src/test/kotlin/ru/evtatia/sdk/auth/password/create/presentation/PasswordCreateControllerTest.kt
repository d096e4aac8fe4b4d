/*
 * Drives the password creation screen under Robolectric against a local HTTP server that stands in
 * for the account API, then checks the request it sends and where the router ends up. Each test
 * enqueues the server's answers first. It then builds the screen with show, fills both password
 * fields and presses Save through submit. Finally it polls with settle until the route leaves
 * PasswordCreate or an expected text appears. The router is a field because show creates it and
 * the assertions read its current route afterwards.
 */
package ru.evtatia.sdk.auth.password.create.presentation

import ru.evtatia.sdk.auth.api.AuthOrigin
import ru.evtatia.sdk.auth.api.registrationV2.RegistrationApiRepository
import ru.evtatia.sdk.auth.api.registrationV2.api.RegistrationV2Api
import android.app.Activity
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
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
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.account.passwordChange.PasswordChangeApi
import ru.evtatia.sdk.auth.api.account.passwordChange.PasswordChangeRepository
import ru.evtatia.sdk.auth.api.di.AccountApiModule
import ru.evtatia.sdk.auth.api.passwordRecovery.PasswordRecoveryApi
import ru.evtatia.sdk.auth.api.passwordRecovery.PasswordRecoveryRepository
import ru.evtatia.sdk.auth.api.serverTime.ServerTimeRepository
import ru.evtatia.sdk.auth.net.utils.HttpClientFactory
import ru.evtatia.sdk.auth.password.create.impl.PasswordChangeInteractor
import ru.evtatia.sdk.auth.password.create.impl.PasswordCreateViewModelFactory
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.march.RuntimeViewModel

@RunWith(RobolectricTestRunner::class)
class PasswordCreateControllerTest {
    /**
     * One server per test instance, started before and closed after each test; it hands out
     * enqueued responses in order, so a test must enqueue before it submits.
     */
    private val server = MockWebServer()
    /**
     * Assigned only inside show, so reading it before show runs throws.
     */
    private lateinit var router: AuthRouter

    @Before
    fun setUp() = server.start()

    @After
    fun tearDown() = server.close()

    /**
     * Builds the real client, Retrofit and repositories pointed at the server's /api/ path, so
     * asserted paths such as /api/password-recovery/r1/set-password are relative to that base.
     */
    private fun show(route: AuthRoute.PasswordCreate): Activity {
        val app = RuntimeEnvironment.getApplication()
        val client = HttpClientFactory.createClient(app, null, false, "client-1", null)
        val retrofit = AccountApiModule().retrofit(client, server.url("/api/").toString())
        // Combines the change, recovery, server time and registration repositories; the first two
        // get a fixed token-1 lambda.
        val interactor = PasswordChangeInteractor(
            PasswordChangeRepository(retrofit.create(PasswordChangeApi::class.java)) { "token-1" },
            PasswordRecoveryRepository(retrofit.create(PasswordRecoveryApi::class.java)) { "token-1" },
            ServerTimeRepository(),
            RegistrationApiRepository(retrofit.create(RegistrationV2Api::class.java), AuthOrigin.WALLET),
        )
        // The factory is declared for RuntimeViewModel, so its result is cast to the concrete type
        // the controller takes.
        @Suppress("UNCHECKED_CAST")
        val viewModel = PasswordCreateViewModelFactory(interactor, null).create(RuntimeViewModel::class.java) as PasswordCreateViewModel
        // Starts on IdentificationInfo and then navigates to the route under test, so leaving
        // PasswordCreate shows up as a change of current; the close callback does nothing.
        router = AuthRouter(AuthRoute.IdentificationInfo) {}
        router.navigate(route, router.current)
        return ComposeHost.show {
            YooTheme {
                PasswordCreateController(viewModel, route, RemoteConfig(), Config.ProductType.DEFAULT, ErrorMessageMapper(app), router)
            }
        }
    }

    /**
     * Walks every view under the decor view, takes the semantics root of each Compose host and
     * flattens its tree depth-first; field counts only nodes that accept SetText, in tree order,
     * so 0 is the password and 1 the repeat field here.
     */
    private fun type(activity: Activity, field: Int, text: String) {
        fun all(node: SemanticsNode): Sequence<SemanticsNode> = sequenceOf(node) + node.children.asSequence().flatMap { all(it) }
        fun roots(v: android.view.View): List<SemanticsNode> =
            (v as? RootForTest)?.let { listOf(it.semanticsOwner.unmergedRootSemanticsNode) }
                ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } }
                ?: emptyList()
        // Indexing the list throws if fewer than field + 1 editable nodes are found.
        val node = roots(activity.window.decorView).asSequence().flatMap { all(it) }.filter { SemanticsActions.SetText in it.config }.toList()[field]
        // Calls the SetText action directly instead of sending key events, then idles so the new
        // text reaches the screen state.
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        ComposeHost.idle()
    }

    /**
     * Checks up to 150 times with 20 ms sleeps, about 3 s in all, and returns quietly on timeout,
     * leaving the following assertion to report the failure.
     */
    private fun settle(until: () -> Boolean) {
        repeat(150) {
            if (until()) return
            Thread.sleep(20)
            ComposeHost.idle()
        }
    }

    /**
     * The 100 ms pause and idle between typing and the click give both texts time to settle before
     * Save is pressed.
     */
    private fun submit(activity: Activity, password: String, repeat: String) {
        type(activity, 0, password)
        type(activity, 1, repeat)
        Thread.sleep(100)
        ComposeHost.idle()
        ComposeHost.click(activity.window.decorView, "Save")
    }

    @Test
    fun aRecoveredPasswordIsSetAndTheFlowMovesOnToItsEnd() {
        // A single success answer that carries the next process id r2.
        server.enqueue(MockResponse.Builder().body("""{"process":{"processId":"r2"}}""").build())
        val activity = show(AuthRoute.PasswordCreate("r1", ProcessType.PASSWORD_RECOVERY))

        submit(activity, "Abcdefg1", "Abcdefg1")
        settle { router.current !is AuthRoute.PasswordCreate }

        val request = server.takeRequest()
        assertEquals("/api/password-recovery/r1/set-password", request.url.encodedPath)
        assertEquals("""{"password":"Abcdefg1"}""", request.body?.utf8())
        // A recovery ends on PasswordFinish, not on a finishing route that carries r2.
        assertEquals(AuthRoute.PasswordFinish(ProcessType.PASSWORD_RECOVERY), router.current)
    }

    @Test
    fun aPasswordBreakingTheRulesOrNotRepeatedIsNotSent() {
        val activity = show(AuthRoute.PasswordCreate("c1", ProcessType.CHANGE_PASSWORD))

        // Differs from the accepted Abcdefg1 only by the missing capital letter, which must
        // trigger the rules message.
        submit(activity, "abcdefg1", "abcdefg1")
        settle { "The password does not meet the rules" in Screen.texts(activity) }
        assertTrue(Screen.texts(activity).toString(), "The password does not meet the rules" in Screen.texts(activity))

        // Both inputs meet the rules but differ, so only the mismatch message may appear.
        submit(activity, "Abcdefg1", "Abcdefg2")
        settle { "The passwords do not match" in Screen.texts(activity) }
        assertTrue(Screen.texts(activity).toString(), "The passwords do not match" in Screen.texts(activity))
        // Nothing was enqueued, and a count of 0 shows that neither rejected input reached the
        // server.
        assertEquals(0, server.requestCount)
    }

    @Test
    fun aChangedPasswordIsAskedAgainWhileTheServerStillProcessesIt() {
        // The first answer reports that the request is still processing; only the second is a
        // success, so the screen must repeat the call to leave PasswordCreate.
        server.enqueue(MockResponse.Builder().body("""{"error":{"type":"ProcessingRequest","retryAfter":10}}""").build())
        server.enqueue(MockResponse.Builder().body("""{"process":{"processId":"c2"}}""").build())
        val activity = show(AuthRoute.PasswordCreate("c1", ProcessType.CHANGE_PASSWORD))

        submit(activity, "Abcdefg1", "Abcdefg1")
        settle { router.current !is AuthRoute.PasswordCreate }

        // Two requests in total: the one answered with ProcessingRequest and its repeat.
        assertEquals(2, server.requestCount)
        assertEquals("/api/password-change/c1/set-password", server.takeRequest().url.encodedPath)
        // Unlike a recovery, a change ends on AuthFinishingSuccess with the new id c2.
        assertEquals(AuthRoute.AuthFinishingSuccess("c2", ProcessType.CHANGE_PASSWORD), router.current)
    }
}

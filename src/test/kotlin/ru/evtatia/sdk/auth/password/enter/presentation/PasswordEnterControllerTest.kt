/*
 * Tests the password entry step of a login, with the real interactor and view model talking to a
 * local server, and checks the next route, the request and the screen texts. Each UI test enqueues
 * answers, builds the screen with show, types into the single text field, clicks a labelled
 * control and polls with settle. An expired route must bring up a dialog window without any
 * request. The last test skips the UI and feeds a recovery result straight into the reducer
 * through PasswordRetryEmitter, recording the effects in a list.
 */
package ru.evtatia.sdk.auth.password.enter.presentation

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
import kotlinx.coroutines.runBlocking
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.LocationProvider
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.deserializer.WrappedOffsetDateTime
import ru.evtatia.sdk.auth.api.di.AccountApiModule
import ru.evtatia.sdk.auth.api.login.LoginApi
import ru.evtatia.sdk.auth.api.login.LoginRepository
import ru.evtatia.sdk.auth.api.passwordRecovery.PasswordRecoveryApi
import ru.evtatia.sdk.auth.api.passwordRecovery.PasswordRecoveryRepository
import ru.evtatia.sdk.auth.api.serverTime.ServerTimeRepository
import ru.evtatia.sdk.auth.net.utils.HttpClientFactory
import ru.evtatia.sdk.auth.api.passwordRecovery.model.PasswordRecoveryProcess
import ru.evtatia.sdk.auth.password.enter.PasswordEnterEffect
import ru.evtatia.sdk.auth.password.enter.PasswordRecoverySuccess
import ru.evtatia.sdk.auth.password.enter.CheckExpiration
import ru.evtatia.sdk.auth.password.enter.Submit
import ru.evtatia.sdk.auth.password.enter.impl.PasswordEnterApi
import ru.evtatia.sdk.auth.password.enter.impl.PasswordEnterInteractor
import ru.evtatia.sdk.auth.password.enter.impl.PasswordEnterReducer
import ru.evtatia.sdk.auth.password.enter.impl.PasswordRetryEmitter
import ru.evtatia.sdk.auth.password.enter.impl.PasswordEnterViewModelFactory
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.march.RuntimeViewModel

@RunWith(RobolectricTestRunner::class)
class PasswordEnterControllerTest {
    private val server = MockWebServer()
    /**
     * Process p1 of a login that expires an hour after the test instance is created, which keeps
     * it valid during a test; the expiry test copies it with a past time.
     */
    private val route = AuthRoute.PasswordEnter(
        "p1", ProcessType.LOGIN, WrappedOffsetDateTime(OffsetDateTime.now().plusHours(1))
    )
    /**
     * Assigned only by show; the assertions read its current route.
     */
    private lateinit var router: AuthRouter

    @Before
    fun setUp() = server.start()

    @After
    fun tearDown() = server.close()

    /**
     * The interactor gets r.processId, so the id in request paths follows the shown route, for
     * example /api/login/p1/enter-password.
     */
    private fun show(r: AuthRoute.PasswordEnter = route): Activity {
        val app = RuntimeEnvironment.getApplication()
        val client = HttpClientFactory.createClient(app, null, false, "client-1", null)
        val retrofit = AccountApiModule().retrofit(client, server.url("/api/").toString())
        val interactor = PasswordEnterInteractor(
            LoginRepository(retrofit.create(LoginApi::class.java), { "token-1" }, LocationProvider.provideLocationHeaderManager()),
            PasswordRecoveryRepository(retrofit.create(PasswordRecoveryApi::class.java)) { "token-1" },
            ServerTimeRepository(),
            r.processId
        )
        @Suppress("UNCHECKED_CAST")
        val viewModel = PasswordEnterViewModelFactory(interactor, null).create(RuntimeViewModel::class.java) as PasswordEnterViewModel
        // Starts on LoginEnter with a different id, p0, and the same expiry, then navigates to r,
        // so leaving PasswordEnter is visible as a change of current.
        router = AuthRouter(AuthRoute.LoginEnter("p0", ProcessType.LOGIN, r.expireAt)) {}
        router.navigate(r, router.current)
        return ComposeHost.show {
            YooTheme {
                PasswordEnterController(viewModel, r, Config(Config.Origin.WALLET), false, ErrorMessageMapper(app), router)
            }
        }
    }

    /**
     * Takes the first node that accepts SetText because this screen has one text field; first
     * throws if none is found.
     */
    private fun type(activity: Activity, text: String) {
        fun all(node: SemanticsNode): Sequence<SemanticsNode> = sequenceOf(node) + node.children.asSequence().flatMap { all(it) }
        fun roots(v: android.view.View): List<SemanticsNode> =
            (v as? RootForTest)?.let { listOf(it.semanticsOwner.unmergedRootSemanticsNode) }
                ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } }
                ?: emptyList()
        val field = roots(activity.window.decorView).asSequence().flatMap { all(it) }.first { SemanticsActions.SetText in it.config }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        ComposeHost.idle()
    }

    /**
     * Checks up to 100 times with 20 ms sleeps, about 2 s, idling between tries, and returns
     * quietly on timeout.
     */
    private fun settle(activity: Activity, until: () -> Boolean) {
        repeat(100) {
            if (until()) return
            Thread.sleep(20)
            ComposeHost.idle()
        }
    }

    @Test
    fun theRightPasswordMovesTheLoginOnToItsFinishing() {
        // A success answer that carries the id p2 of the next step.
        server.enqueue(MockResponse.Builder().body("""{"process":{"processId":"p2"}}""").build())
        val activity = show()

        type(activity, "secret")
        ComposeHost.click(activity.window.decorView, "Sign in")
        settle(activity) { router.current !is AuthRoute.PasswordEnter }

        val request = server.takeRequest()
        assertEquals("/api/login/p1/enter-password", request.url.encodedPath)
        // The body holds only the typed password.
        assertEquals("""{"password":"secret"}""", request.body?.utf8())
        // A login moves on to AuthFinishingSuccess with the new id p2.
        assertEquals(AuthRoute.AuthFinishingSuccess("p2", ProcessType.LOGIN), router.current)
    }

    @Test
    fun aWrongPasswordStaysUnderTheFieldWithTheAttemptsLeft() {
        // The server rejects the password and reports 2 attempts left.
        server.enqueue(MockResponse.Builder().body("""{"error":{"type":"InvalidPassword","attemptsLeft":2}}""").build())
        val activity = show()

        type(activity, "wrong")
        ComposeHost.click(activity.window.decorView, "Sign in")
        // Matched by substring because the shown line may hold more text than the count.
        settle(activity) { Screen.texts(activity).any { "Attempts left: 2" in it } }

        assertTrue(Screen.texts(activity).toString(), Screen.texts(activity).any { "Attempts left: 2" in it })
        // A wrong password keeps the user on the same route.
        assertTrue(router.current is AuthRoute.PasswordEnter)
    }

    @Test
    fun aForgottenPasswordStartsItsRecoveryAndAsksForANewOne() {
        // The answer to starting a recovery carries the recovery id r1.
        server.enqueue(MockResponse.Builder().body("""{"process":{"processId":"r1"}}""").build())
        val activity = show()

        ComposeHost.click(activity.window.decorView, "Forgot password?")
        settle(activity) { router.current !is AuthRoute.PasswordEnter }

        val request = server.takeRequest()
        // Starting a recovery has no id in the path; the login id p1 travels in the body as
        // loginProcessId.
        assertEquals("/api/password-recovery", request.url.encodedPath)
        assertEquals("""{"loginProcessId":"p1"}""", request.body?.utf8())
        // The route that PasswordCreateControllerTest starts from: id r1 and PASSWORD_RECOVERY.
        assertEquals(AuthRoute.PasswordCreate("r1", ProcessType.PASSWORD_RECOVERY), router.current)
    }

    @Test
    fun anExpiredProcessSendsNothingAndOffersToStartAgain() {
        // An expiry one minute in the past makes the submit stop before any request.
        val activity = show(route.copy(expireAt = WrappedOffsetDateTime(OffsetDateTime.now().minusMinutes(1))))

        type(activity, "secret")
        ComposeHost.click(activity.window.decorView, "Sign in")
        // Waits until a second window view exists, which is the dialog above the activity's
        // window.
        settle(activity) { android.view.WindowManagerGlobal.getInstance().windowViews.size > 1 }

        assertEquals(0, server.requestCount)
        // Taken as the last window view, which is the dialog the wait above detected.
        val dialog = android.view.WindowManagerGlobal.getInstance().windowViews.last()
        assertTrue(Screen.texts(dialog).toString(), "Start again" in Screen.texts(dialog))
    }

    @Test
    fun aSucceededRecoveryIsSentOnAsTheRecoveryEffect() = runBlocking {
        val effects = mutableListOf<PasswordEnterEffect>()
        val process = PasswordRecoveryProcess("r1")
        // Every lambda and API method except the effect sink throws, so the test fails if handling
        // the recovery result reads state, a source or the network.
        val reducer = PasswordEnterReducer({ error("no state") }, { effects += it }, { error("no source") },
            object : PasswordEnterApi {
                override suspend fun enterPassword(submit: Submit) = error("no call")
                override suspend fun checkExpiration(action: CheckExpiration) = error("no call")
                override suspend fun restorePassword() = error("no call")
            }, null)

        // Wraps a successful recovery of process r1 and emits it into the reducer.
        PasswordRetryEmitter(reducer, PasswordRecoverySuccess(process)).emit()

        // Exactly one effect, ShowPasswordRecovery with the same process object.
        assertEquals(listOf(PasswordEnterEffect.ShowPasswordRecovery(process)), effects)
    }
}

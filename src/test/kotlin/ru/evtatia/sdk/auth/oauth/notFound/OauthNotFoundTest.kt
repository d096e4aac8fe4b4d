/*
 * Drives AuthEntryActivity from EvtaTiaAuth.auth against a MockWebServer through a VK ID sign-in
 * whose enter-oauth-code step reports that the social account is connected to no account. notFound
 * moves the flow along by hand: it waits for the flow to start VkIdActivity for a result, runs
 * that activity until it finishes and feeds its result back. Each test then queues one more answer
 * and clicks a button. Register must start a registration of type LOGIN_OAUTH tied to the first
 * process. Log in must show a refusal and stay on the screen, then move to login entry once the
 * answer succeeds.
 */
package ru.evtatia.sdk.auth.oauth.notFound

import android.provider.Settings
import com.vk.id.VKID
import heroes.of.war.Screen
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.evtatia.sdk.auth.AuthEntryActivity
import ru.evtatia.sdk.auth.AuthScreenHelper.until
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.EvtaTiaAuth
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.socialAccounts.vkId.VkIdActivity

/** A social account connected to no account offers to register it or to log in. */
@RunWith(RobolectricTestRunner::class)
class OauthNotFoundTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        // A zero animator scale makes screen transitions end at once, so the until loops do not
        // wait on them.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        server.start()
    }

    @After
    fun tearDown() = server.close()

    /**
     * Queued answers are served in the order they are enqueued, one per request.
     */
    private fun answer(body: String) = server.enqueue(MockResponse.Builder().code(200).body(body).build())

    /** A VK ID sign-in whose account enter-oauth-code finds connected to no account. */
    private fun notFound(): AuthEntryActivity {
        VKID.signInForTest("silent-1", "uuid-1")
        answer("""{"process":{"processId":"p1","step":"EnterOauthCode","oauthService":"VK","oauthCodeParameters":{}}}""")
        answer("""{"error":{"type":"OauthAccountNotConnected","provider":"VK","email":"me@mail.example"}}""")
        val flow = Robolectric.buildActivity(
            AuthEntryActivity::class.java,
            EvtaTiaAuth.auth(
                RuntimeEnvironment.getApplication(),
                Config(Config.Origin.CHECKOUT, Config.ProcessType.LOGIN_SBER, server.url("/api/").toString(), "token-1")
            )
        ).setup().get()
        until { shadowOf(flow).peekNextStartedActivityForResult() != null }
        val intent = shadowOf(flow).nextStartedActivityForResult.intent
        val vk = Robolectric.buildActivity(VkIdActivity::class.java, intent).setup().get()
        until { vk.isFinishing }
        // Robolectric does not deliver the result by itself, so receiveResult hands VkIdActivity's
        // result code and intent back to the flow as the answer to its request.
        shadowOf(flow).receiveResult(intent, shadowOf(vk).resultCode, shadowOf(vk).resultIntent)
        until { "Email of the VK ID account: me@mail.example" in Screen.texts(flow) }
        assertEquals(listOf("/api/login", "/api/login/p1/enter-oauth-code"), List(2) { server.takeRequest().url.encodedPath })
        return flow
    }

    @Test
    fun registerStartsARegistrationWithTheSocialAccountsLogin() {
        val flow = notFound()
        answer("""{"process":{"processId":"r1","stage":"SET_PASSWORD"}}""")
        assertTrue(Screen.click(flow, "Register"))

        until { flow.router.current is AuthRoute.PasswordCreate }
        val init = server.takeRequest()
        assertEquals("/api/registration", init.url.encodedPath)
        val body = JSONObject(init.body!!.utf8())
        assertEquals("LOGIN_OAUTH", body.getString("type"))
        // The registration carries the first login process id, p1, as its token.
        assertEquals("p1", body.getString("token"))
        assertEquals("r1", (flow.router.current as AuthRoute.PasswordCreate).processId)
    }

    @Test
    fun logInStartsALoginAndARefusalIsTold() {
        val flow = notFound()
        answer("""{"error":{"type":"UserTemporaryBanned"}}""")
        assertTrue(Screen.click(flow, "Log in"))
        until { "The account is blocked for a while" in Screen.texts(flow) }
        // A refused login leaves the flow on the not-found screen, so the user can try again.
        assertTrue(flow.router.current is AuthRoute.OauthNotFound)

        answer("""{"process":{"processId":"p2","step":"EnterIdentifier","expireAt":"2100-01-01T10:00:00Z"}}""")
        assertTrue(Screen.click(flow, "Log in"))
        until { flow.router.current is AuthRoute.LoginEnter }
        assertEquals(listOf("/api/login", "/api/login"), List(2) { server.takeRequest().url.encodedPath })
    }
}

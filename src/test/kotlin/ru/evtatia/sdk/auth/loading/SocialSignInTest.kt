/*
 * Tests social sign-in from EvtaTiaAuth.auth: the server's first login answer names an OAuth
 * service, the flow starts that provider's activity for a result, and the provider's result goes
 * back so the flow posts it to enter-oauth-code and finishes. Robolectric only records started
 * activities, so each test builds the provider activity from the recorded intent and hands its
 * result code and intent to the flow with receiveResult. finishesWithTheAccount queues the
 * remaining answers, waits for RESULT_OK and returns the enter-oauth-code body for the test to
 * compare.
 */
package ru.evtatia.sdk.auth.loading

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.WindowManagerGlobal
import com.vk.id.VKID
import heroes.of.war.Screen
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.evtatia.sdk.auth.AuthEntryActivity
import ru.evtatia.sdk.auth.AuthScreenHelper.until
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.EvtaTiaAuth
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaActivity
import ru.evtatia.sdk.auth.socialAccounts.sberId.SberIdActivity
import ru.evtatia.sdk.auth.socialAccounts.vkId.VkIdActivity
import ru.evtatia.sdk.guiCompose.ComposeHost

/** A social sign-in from EvtaTiaAuth.auth opens its provider, whose answer goes to enter-oauth-code. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the cancelled sign-in runs before a test signs a VK account in
class SocialSignInTest {
    /**
     * Started in setUp and closed after each test; answers are served in the order queued.
     */
    private val server = MockWebServer()

    @Before
    fun setUp() {
        // Animations are turned off so the main looper can go idle while progress indicators are
        // shown.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        server.start()
    }

    @After
    fun tearDown() = server.close()

    /**
     * Queues one 200 response with the given JSON body.
     */
    private fun answer(body: String) = server.enqueue(MockResponse.Builder().code(200).body(body).build())

    /** The login waits for [service]'s code. */
    private fun oauthStep(service: String, parameters: String) =
        answer("""{"process":{"processId":"p1","step":"EnterOauthCode","oauthService":"$service","oauthCodeParameters":$parameters}}""")

    /**
     * Each call builds a new AuthEntryActivity with the LOGIN_SBER process type; the provider that
     * opens follows the oauthService in the server's answer, as the VK and ESIA runs show with
     * this same config.
     */
    private fun start(): AuthEntryActivity = Robolectric.buildActivity(
        AuthEntryActivity::class.java,
        EvtaTiaAuth.auth(
            RuntimeEnvironment.getApplication(),
            Config(Config.Origin.CHECKOUT, Config.ProcessType.LOGIN_SBER, server.url("/api/").toString(), "token-1")
        )
    ).setup().get()

    /** The provider's screen that the flow started for a result, of [type]. */
    private fun launched(flow: Activity, type: Class<out Activity>): Intent {
        // Waits until the flow has started some activity for a result, then takes that intent off
        // the queue.
        until { shadowOf(flow).peekNextStartedActivityForResult() != null }
        val intent = shadowOf(flow).nextStartedActivityForResult.intent
        // The recorded intent must target the provider's activity class.
        assertEquals(type.name, intent.component!!.className)
        return intent
    }

    /** The flow ends with the account of the login that enter-oauth-code went on with. */
    private fun finishesWithTheAccount(flow: Activity): String {
        // Answers for enter-oauth-code, acquire-authorization and the account, in that order; the
        // login start was answered by oauthStep before start.
        answer("""{"process":{"processId":"p2"}}""")
        answer("""{"accessToken":"tok-1"}""")
        answer("""{"uid":"u1"}""")
        until { flow.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(flow).resultCode)
        assertEquals("u1", shadowOf(flow).resultIntent.getStringExtra("uid"))
        // All four requests of the flow are taken, so a second flow in the same test starts with
        // an empty record; only the first three paths are compared.
        val requests = List(4) { server.takeRequest() }
        assertEquals(
            listOf("/api/login", "/api/login/p1/enter-oauth-code", "/api/login/p2/acquire-authorization"),
            requests.take(3).map { it.url.encodedPath }
        )
        // The enter-oauth-code body, which carries what the provider returned.
        return requests[1].body!!.utf8()
    }

    @Test
    fun sberIdSignsInAndTheLoginFinishesWithTheAccount() {
        // The SBER parameters include state st, which the redirect below echoes back.
        oauthStep("SBER", """{"clientId":"client","state":"st","nonce":"n","scope":"openid"}""")
        val flow = start()
        val intent = launched(flow, SberIdActivity::class.java)

        // The bank's sign-in, as a user allows it: the redirect comes back to its screen.
        val sber = Robolectric.buildActivity(SberIdActivity::class.java, intent).setup()
        // The consent prompt appears in a window of its own; the test waits for it and presses
        // Allow.
        until {
            WindowManagerGlobal.getInstance().windowViews.any { "Allow" in Screen.texts(it) }
        }
        ComposeHost.click(WindowManagerGlobal.getInstance().windowViews.first { "Allow" in Screen.texts(it) }, "Allow")
        // Delivers the redirect to the provider activity as a new intent, with code 7 and the
        // matching state.
        sber.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("heroes.of.war://oauth?code=7&state=st")))
        until { sber.get().isFinishing }
        // Hands the provider's result to the flow as the answer to the intent it started.
        shadowOf(flow).receiveResult(intent, shadowOf(sber.get()).resultCode, shadowOf(sber.get()).resultIntent)

        // SBER sends the code together with the redirect address stripped of its query.
        assertEquals("""{"code":"7","redirectUri":"heroes.of.war://oauth"}""", finishesWithTheAccount(flow))
    }

    @Test
    fun vkIdAndEsiaAnswersGoToEnterOauthCode() {
        // Signs a VK account in beforehand, so the VK activity finishes with code silent-1 and
        // uuid uuid-1.
        VKID.signInForTest("silent-1", "uuid-1")
        // The VK step takes no parameters.
        oauthStep("VK", "{}")
        var flow = start()
        var intent = launched(flow, VkIdActivity::class.java)
        val vk = Robolectric.buildActivity(VkIdActivity::class.java, intent).setup().get()
        until { vk.isFinishing }
        shadowOf(flow).receiveResult(intent, shadowOf(vk).resultCode, shadowOf(vk).resultIntent)
        // The VK body adds the uuid next to the code and redirect address.
        assertEquals("""{"code":"silent-1","redirectUri":"heroes.of.war://oauth","uuid":"uuid-1"}""", finishesWithTheAccount(flow))

        // A second flow in the same test; its requests line up because finishesWithTheAccount took
        // all four of the first flow's.
        oauthStep("ESIA", """{"clientId":"client","clientSecret":"secret","scope":"openid","timestamp":"t","state":"st",""" +
            """"redirectUri":"heroes.of.war://oauth","responseType":"code","accessType":"online"}""")
        flow = start()
        intent = launched(flow, EsiaActivity::class.java)
        val esia = Robolectric.buildActivity(EsiaActivity::class.java, intent).setup()
        // The ESIA activity is ready once it has started an activity whose data has the expected
        // host; only then is the redirect delivered.
        until { shadowOf(esia.get()).peekNextStartedActivity()?.data?.host == "esia.gosuslugi.ru" }
        esia.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("heroes.of.war://oauth?code=42&state=st")))
        until { esia.get().isFinishing }
        shadowOf(flow).receiveResult(intent, shadowOf(esia.get()).resultCode, shadowOf(esia.get()).resultIntent)
        // For ESIA only the code is sent.
        assertEquals("""{"code":"42"}""", finishesWithTheAccount(flow))
    }

    @Test
    fun aCancelledProviderClosesTheFlow() {
        oauthStep("VK", "{}")
        val flow = start()
        val intent = launched(flow, VkIdActivity::class.java)
        // No VK account is signed in: the sign-in is cancelled.
        val vk = Robolectric.buildActivity(VkIdActivity::class.java, intent).setup().get()
        // The VK activity ends on its own, with a result the flow treats as a cancel.
        until { vk.isFinishing }
        shadowOf(flow).receiveResult(intent, shadowOf(vk).resultCode, shadowOf(vk).resultIntent)

        until { flow.isFinishing }
        // The flow finishes with a result other than RESULT_OK.
        assertNotEquals(Activity.RESULT_OK, shadowOf(flow).resultCode)
        // Only the login start was sent; a cancelled provider never reaches enter-oauth-code.
        assertEquals(1, server.requestCount)
    }
}

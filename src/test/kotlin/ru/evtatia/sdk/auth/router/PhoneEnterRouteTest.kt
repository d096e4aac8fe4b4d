/*
 * Checks the phone entry route inside the real AuthEntryActivity. The test starts the activity
 * from EvtaTiaAuth.passport against a MockWebServer, pushes a PhoneEnter route for a password
 * recovery, types a number and presses Continue. It then reads the server's requests in order,
 * along with the router's new current route.
 */
package ru.evtatia.sdk.auth.router

import heroes.of.war.Screen
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.evtatia.sdk.auth.AuthEntryActivity
import ru.evtatia.sdk.auth.AuthScreenHelper.type
import ru.evtatia.sdk.auth.AuthScreenHelper.until
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.EvtaTiaAuth
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.CountryCallingCode

/**
 * The nav host's phone entry route: its screen sends the phone of the route's process to the
 * account API (a local server) and the flow goes on with the process the server answers.
 */
@RunWith(RobolectricTestRunner::class)
class PhoneEnterRouteTest {
    /**
     * Started when the test object is built, so its URL is ready when the config is made.
     */
    private val server = MockWebServer().apply { start() }

    @After
    fun tearDown() = server.close()

    @Test
    fun thePhoneOfAPasswordRecoveryIsSentAndTheRecoveryGoesOn() {
        // Answers the account request that comes first. The second answer, for enter-phone,
        // carries the next process id p2.
        server.enqueue(MockResponse.Builder().code(200).body("""{"uid":"u1"}""").build())
        server.enqueue(MockResponse.Builder().code(200).body("""{"process":{"processId":"p2"}}""").build())
        // The "/api/" base makes every request path start with /api/.
        val config = Config(Config.Origin.CHECKOUT, apiHost = server.url("/api/").toString(), accessToken = "token-1")
        val intent = EvtaTiaAuth.passport(RuntimeEnvironment.getApplication(), config)
        val activity = Robolectric.buildActivity(AuthEntryActivity::class.java, intent).setup().get()
        val router = activity.router
        val route = AuthRoute.PhoneEnter("p1", ProcessType.PASSWORD_RECOVERY, countryCallingCodes = listOf(CountryCallingCode("RU", "+7", "Russia")))
        router.navigate(route, router.current)

        until { "Enter the phone number of your account" in Screen.texts(activity) }
        type(activity, "9001234567")
        Screen.click(activity, "Continue")
        // Holds once the router has left PhoneEnter, which happens after the server answered.
        until { router.current !is AuthRoute.PhoneEnter }

        assertEquals("/api/account", server.takeRequest().url.encodedPath)
        val request = server.takeRequest()
        assertEquals("/api/password-recovery/p1/enter-phone", request.url.encodedPath)
        assertEquals("""{"phone":"9001234567"}""", request.body?.utf8())
        // In a password recovery, a sent phone leads to creating a password for the process p2
        // taken from the answer.
        assertEquals(AuthRoute.PasswordCreate("p2", ProcessType.PASSWORD_RECOVERY), router.current)
    }
}

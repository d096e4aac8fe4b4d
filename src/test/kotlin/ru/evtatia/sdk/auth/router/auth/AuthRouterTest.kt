/*
 * Tests AuthRouter on its own: forward moves, back moves, and the close callback when going back
 * from the first route.
 */
package ru.evtatia.sdk.auth.router.auth

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.router.AuthRoute

@RunWith(RobolectricTestRunner::class)
class AuthRouterTest {

    @Test
    fun navigatesForwardAndBackSkippingRoutesLeftOffTheBackStack() {
        // Counts calls of the callback the router makes when back leaves nothing to return to.
        var closed = 0
        val terms = AuthRoute.AcceptTerms("p1", ProcessType.REGISTRATION)
        val router = AuthRouter(terms) { closed++ }

        router.navigate(AuthRoute.OauthFailure, terms)
        router.navigate(AuthRoute.Nickname("hero"), AuthRoute.OauthFailure)
        // OauthFailure was navigated through but is not kept on the back stack.
        assertEquals(listOf(terms, AuthRoute.Nickname("hero")), router.backStack.toList())

        // Back from Nickname lands on terms, passing over OauthFailure.
        router.back()
        assertEquals(terms, router.current)
        assertEquals(0, closed)

        // Back from the only remaining route closes instead of moving.
        router.back()
        assertEquals(1, closed)
        // The back stack is Compose state: let Compose take in the writes before the next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }
}

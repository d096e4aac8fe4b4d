/*
 * Runs the bonus path under Robolectric. The server answers listCards with a 125.50 RUB order and
 * one card, sessionId with a session, and every other call with a loyalty answer of 300 points.
 * The test opens the bonus overview from the pay screen and checks its texts, animation and sound.
 * It then returns through the action card and checks that the pay request carries the bonus flag.
 * ShadowMediaPlayer replaces media playback, so creating a player only records it in players.
 */
package spay.payment

import android.media.MediaPlayer
import com.airbnb.lottie.LottieAnimationView
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.RedirectActivity
import spay.sdk.SPaySdk
import spay.sdk.api.model.SPaymentRequest

/** The bonus overview, from the merchant's pay call: the buyer chooses the bonuses, the pay screen loads them and opens it. */
@RunWith(RobolectricTestRunner::class)
class BonusOverviewFragmentTest : SdkStartTest() {

    @Test
    fun showsTheBuyersBonusesWithItsAnimationAndSoundAndGoesBackToPay() {
        val app = RuntimeEnvironment.getApplication()
        // Any target other than the two suffixes gets the loyalty body, so the bonus call and the
        // final pay call both receive it.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.target.endsWith("/listCards")) MockResponse.Builder().code(200).body(
                    """{"orderInfo":{"orderAmount":{"amount":12550,"currency":"RUB"}},"paymentToolInfo":{"toolList":[{"priorityCard":true,"amountData":{"amount":20000}}]}}"""
                ).build()
                else if (request.target.endsWith("/sessionId")) MockResponse.Builder().code(200).body("""{"sessionId":"s-1"}""").build()
                else MockResponse.Builder().code(200).body("""{"loyaltyAppInfo":{"maxPointsAmount":300}}""").build()
        }
        // Players created while the screen runs, collected by the create listener; the test
        // expects exactly one.
        val players = mutableListOf<MediaPlayer>()
        // Gives every data source a 100 ms duration and no preparation delay, so the shadow player
        // can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        val component = SPayComponentHolder.component!!

        SPaySdk().pay(app, SPaymentRequest("auth", "shop", "o-1") {})
        val activity = Robolectric.buildActivity(RedirectActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitFor { activity.supportFragmentManager.fragments.any { it is SPayFragment && it.view != null } }
        // The buyer chooses to pay with the bonuses on the pay screen.
        activity.findViewById<android.view.View>(R.id.spay_bonuses_button).performClick()
        waitFor { activity.supportFragmentManager.fragments.any { it is BonusOverviewFragment && it.view != null } }
        val fragment = activity.supportFragmentManager.fragments.single { it is BonusOverviewFragment } as BonusOverviewFragment
        val binding = fragment.viewBinding as SpayFragmentBonusOverviewBinding
        waitFor { binding.description.text.isNotEmpty() }

        assertEquals("Spasibo bonuses", binding.title.text.toString())
        // The order amount 12550 is in minor units and shows as 125.50 RUB.
        assertEquals("125.50 RUB", binding.subtitle.text.toString())
        // The count comes from maxPointsAmount 300 in the loyalty answer.
        assertEquals("300 bonuses can pay for this order", binding.description.text.toString())
        assertTrue(binding.actionCard.isShown && binding.actionCard.isEnabled)
        assertNotNull(fragment.requireView().findViewById<LottieAnimationView>(R.id.spay_bonus_animation).composition)
        // single() also checks that only one player was created.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.single()).state)

        binding.actionCard.performClick()
        // The click first puts ActionCardClick into the reducer state; the overview then leaves
        // the fragment stack.
        assertEquals(ActionCardClick, component.appContainer.sPaySdkReducer.get().state.value)
        waitFor { activity.supportFragmentManager.fragments.none { it is BonusOverviewFragment } }
        // single() holds only once the overview is gone and the pay screen is the one fragment
        // left.
        val payButton = ((activity.supportFragmentManager.fragments.single() as SPayFragment).viewBinding as SPayBinding).button
        waitFor { payButton.isEnabled }

        // Paid with the bonuses chosen.
        payButton.performClick()
        // takeRequest returns null after 5 seconds without a request. The loop skips earlier calls
        // until payOnline arrives; if it never does, request is null and the !! below fails the
        // test.
        var request = server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS)
        while (request != null && !request.target.endsWith("/payOnline")) request = server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS)
        // The pay body must be exactly this JSON, with no other fields.
        assertEquals("{\"paymentInBonuses\":true}", request!!.body!!.utf8())
    }
}

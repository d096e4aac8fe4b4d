package spay.payment

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import spay.sdk.SPaySdkApp
import spay.sdk.api.SPaySdkInitConfig
import java.time.Duration

/** The "to payment methods" card hands the SDK's store its click, one per 400 ms. */
@RunWith(RobolectricTestRunner::class)
class SPayPaymentMethodsScreenTest {

    @Test
    fun theCardAsksForThePaymentMethodsAndDropsQuickRepeats() {
        SPaySdkApp.getInstance().initialize(RuntimeEnvironment.getApplication(), SPaySdkInitConfig {})
        val store = SPayComponentHolder.component!!.appContainer.sPaySdkReducer.get()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val screen = SPayPaymentMethodsScreen()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        val card = (screen.viewBinding as PaymentMethodsBinding).spaySlsvdeCvToPaymentMethods
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        card.performClick()
        assertEquals(PaymentContext.ClickAction, store.state.value)

        store.dispatch(EmptyCardList.INSTANCE)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        card.performClick()
        assertEquals(EmptyCardList.INSTANCE, store.state.value)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        card.performClick()
        assertEquals(PaymentContext.ClickAction, store.state.value)
    }
}

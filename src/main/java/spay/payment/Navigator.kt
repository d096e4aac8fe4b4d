package spay.payment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference

/**
 * The SDK's screen navigation (named by PaymentScreenFragment as appContainer.navigator(); the first commit
 * holds no router): the host activity, RedirectActivity, attaches itself and each screen opens in its
 * spay_screen_container above the last one; back returns to the one below.
 */
class Navigator {
    private var host: WeakReference<FragmentActivity>? = null

    fun attach(activity: FragmentActivity) {
        host = WeakReference(activity)
    }

    fun open(screen: Fragment) {
        val activity = host?.get() ?: return
        if (activity.isFinishing) return
        activity.supportFragmentManager.beginTransaction()
            .replace(ru.evtatia.sdk.kassa.payments.R.id.spay_screen_container, screen)
            .addToBackStack(null)
            .commit()
    }

    /** The Spasibo info: the buyer's bonuses (BonusOverviewFragment). */
    fun fromInstallmentsSuggestionToInfo() = open(BonusOverviewFragment())

    fun back() {
        host?.get()?.supportFragmentManager?.popBackStack()
    }
}

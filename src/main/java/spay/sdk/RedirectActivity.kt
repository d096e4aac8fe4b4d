package spay.sdk

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import spay.payment.AuthorizedCheckerEvent
import spay.payment.DeepLinkParser
import spay.payment.MetricFacade
import spay.payment.PaymentDeepLinkHandler
import spay.payment.RedirectActivityStarter
import spay.payment.RedirectViewModel
import spay.payment.RedirectViewModelLambda
import spay.payment.SPayDataContract
import spay.payment.SPayFragment

/**
 * The SDK's host screen: started by SPaySdk.pay, it offers the way to the bank app; the bank sends
 * the buyer back through spaysdk://payment, which ends the payment.
 */
class RedirectActivity : AppCompatActivity() {
    var viewModelFactory: ViewModelProvider.Factory? = null
    var sPayDataContract: SPayDataContract? = null
    var eventTracker: MetricFacade? = null
    lateinit var viewModel: RedirectViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch { RedirectActivityStarter(this@RedirectActivity, savedInstanceState).start() }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (hasViewModel()) handleReturn()
    }

    /** The SDK's screen closes (the banner's cancel, back, the return link): a payment not ended yet ends unpaid. */
    override fun finish() {
        (sPayDataContract as? spay.payment.SPayDataContractImpl)?.endPayment(paid = false)
        super.finish()
    }

    fun hasViewModel() = ::viewModel.isInitialized

    fun createViewModel() {
        val factory = viewModelFactory ?: return
        viewModel = ViewModelProvider(this, factory)[RedirectViewModel::class.java]
    }

    /** The redirect button: it leaves for the bank app. */
    fun bindViews() {
        val button = Button(this)
        button.setText(ru.evtatia.sdk.kassa.payments.R.string.spay_redirect_button)
        button.setOnClickListener { RedirectViewModelLambda(this)() }
        setContentView(button, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM))
        // The main pay screen (SPayFragment) above the redirect button.
        val screen = FrameLayout(this).apply { id = ru.evtatia.sdk.kassa.payments.R.id.spay_screen_container }
        addContentView(screen, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
            bottomMargin = (72 * resources.displayMetrics.density).toInt()
        })
        spay.payment.SPayComponentHolder.component?.appContainer?.navigator()?.attach(this)
        if (supportFragmentManager.findFragmentById(screen.id) == null) {
            supportFragmentManager.beginTransaction().add(screen.id, SPayFragment()).commit()
            // A payment by the buyer's phone number (the merchant gave one) signs in by phone first.
            val appContainer = spay.payment.SPayComponentHolder.component?.appContainer
            val merchant = (appContainer?.sPayDataContract?.get() as? spay.payment.SPayDataContractImpl)?.merchantData
            if (merchant?.phoneNumber != null) appContainer?.navigator()?.open(spay.payment.SPayAuthFragment())
        }
    }

    fun completeStart() {
        if (!hasViewModel()) return
        viewModel.handleEvent(AuthorizedCheckerEvent)
        handleReturn()
    }

    private fun handleReturn() {
        val url = intent?.data ?: return
        PaymentDeepLinkHandler(url, DeepLinkParser(), this)()
    }

    companion object {
        /** The payment has ended: the screen closes. */
        @JvmStatic
        fun completeRedirect(activity: RedirectActivity) = activity.finish()
    }
}

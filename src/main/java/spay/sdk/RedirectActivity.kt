package spay.sdk

import android.content.Intent
import android.os.Bundle
import android.widget.Button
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
        setContentView(button)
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

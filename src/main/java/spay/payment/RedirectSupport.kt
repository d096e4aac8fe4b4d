package spay.payment

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import spay.sdk.RedirectActivity

// The pieces of RedirectActivity's screen that its view model, collectors and starter name.

/**
 * The redirect screen's base: the return link or "Paid" ends the payment (the merchant's callback hears the
 * result; the return link also turns screenState true, which closes the screen); a redirect is handed to the activity
 * as an action.
 */
open class RedirectBaseViewModel(
    val metricFacade: MetricFacade,
    val sPayDataContract: SPayDataContract,
    val sPaySdkReducer: SdkReducer,
) : ViewModel() {
    val screenState = MutableStateFlow(false)
    val actionChannel = Channel<ActionEvent>(Channel.BUFFERED)

    init {
        // Paid on the SDK's screens (the pay screen, the 3-D Secure page, a plan in parts) ends the payment as the return link does.
        viewModelScope.launch {
            sPaySdkReducer.state.drop(1).first { it is ShowResult && it.state == SuccessState.INSTANCE }
            (sPayDataContract as SPayDataContractImpl).endPayment(paid = true)
        }
    }

    fun track(event: AnalyticsEvent, params: String?) = metricFacade.track(ViewEvent(event, params = params))

    open fun handleEvent(event: Any) {}

    fun handleRedirect(uri: Uri) {
        viewModelScope.launch { actionChannel.send(OpenBankAction) }
    }

    fun handleDeepLink(uri: Uri) {
        (sPayDataContract as SPayDataContractImpl).endPayment(paid = true)
        screenState.value = true
    }
}

class RedirectViewModelFactory(
    private val sPayDataContract: SPayDataContract,
    private val metricFacade: MetricFacade,
    private val sPaySdkReducer: SdkReducer,
    private val spayStorage: SPayStorage,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        RedirectViewModel(metricFacade, sPayDataContract, sPaySdkReducer, spayStorage) as T
}

/** What the redirect screen's view model asks its activity to do. */
interface ActionEvent {
    suspend fun handle(handler: RedirectActionHandler)
}

/** Leave for the bank app (or the browser when no bank app is installed). */
object OpenBankAction : ActionEvent {
    override suspend fun handle(handler: RedirectActionHandler) = handler.openBank()
}

class RedirectActionHandler(private val owner: Any?, private val activity: RedirectActivity) {
    fun openBank() {
        val target = activity.viewModel.findBrowserTarget(activity)
        if (target != null) {
            activity.startActivity(Intent.parseUri(target.uri.toString(), Intent.URI_ANDROID_APP_SCHEME).setPackage(target.packageName))
        }
        activity.viewModel.handleEvent(OnRedirectBtnClickedEvent(target != null))
    }
}

/** The app that opens the bank's invoice, and the android-app link to it. */
data class BrowserTarget(val uri: Uri, val packageName: String)

class DeepLinkParser

/** The screen has appeared (sent once it has started). */
object AuthorizedCheckerEvent

/** The redirect button was pressed (the store's action). */
object OnRedirectBtnClicked

object MerchantDataMissingException : IllegalStateException("merchant data is missing: SPaySdk.pay was not called")

/** The gateway environment: the system property spay.sdk.environment, PROD by default. */
object UrlHelper {
    fun getUrl(): String = System.getProperty("spay.sdk.environment", "PROD")
}

/*
 * Redirect-screen view model that reports metrics for its two own events and dispatches the
 * redirect-click action to the reducer. It also builds the bank-app URI used for the redirect.
 * Other events go to the base class.
 */
package spay.payment

import android.content.Context
import android.content.Intent
import android.net.Uri

class RedirectViewModel(
    metricFacade: MetricFacade,
    sPayDataContract: SPayDataContract,
    sPaySdkReducer: SdkReducer,
    val spayStorage:SPayStorage,
) : RedirectBaseViewModel(metricFacade, sPayDataContract, sPaySdkReducer) {

    override fun handleEvent(event: Any) {
        when (event) {
            is AuthorizedCheckerEvent -> {
                // Reads a snapshot of the stored outcome when the event arrives; the cast fails
                // unless storage is an SPayStorageImpl.
                val result = (spayStorage as SPayStorageImpl).outcomeState.value.state
                // Only a MessageErrorState contributes its message; any other outcome sends null
                // as the metric value.
                track(MetricEvent.LC_STATUS_REDIRECT_VIEW_APPEARED, (result as? MessageErrorState)?.message)
            }
            is OnRedirectBtnClickedEvent -> {
                // The metric is recorded before the dispatch, e.g. "was actually redirect: true".
                track(MetricEvent.TOUCH_REDIRECT_BANK_BUTTON, "was actually redirect: ${event.wasRedirect}")
                (sPaySdkReducer as SdkReducerImpl).dispatch(OnRedirectBtnClicked)
            }
            else -> super.handleEvent(event)
        }
    }
    fun findBrowserTarget(context: Context): BrowserTarget? {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(EncodedStrings.decode("")))
        val packageManager = context.packageManager
        val resolveInfoList = packageManager.queryIntentActivities(browserIntent, 0)

        // No activity can handle the view intent, so there is no target.
        if (resolveInfoList.isEmpty()) {
            return null
        }
        val installedPackages = resolveInfoList.mapNotNull { it.activityInfo?.packageName }
        // Prefers the package matching the name chosen for the current environment, using the PROD
        // branch when getUrl returns "PROD".
        var targetBank = installedPackages.firstOrNull {
            it == if (UrlHelper.getUrl() == "PROD") {
                EncodedStrings.decode("")
            } else {
                EncodedStrings.decode("")
            }
        }
        // Falls back to the first resolved handler, in the order queryIntentActivities returned.
        if (targetBank == null) {
            targetBank = installedPackages.firstOrNull()
        }

        if (targetBank != null) {
            val builder = Uri.Builder()
                .scheme("android-app")
                .authority(targetBank)
                .path(EncodedStrings.decode(""))
            // Throws when no merchant data is set, even though a target package was found.
            val merchantData = (sPayDataContract as SPayDataContractImpl).merchantData
                ?: throw MerchantDataMissingException
            // With orderId 42, the query carries bankInvoiceId=42, followed by the operationType
            // parameter.
            val builtUri = builder
                .appendQueryParameter(
                    "bankInvoiceId",
                    merchantData.orderId
                )
                .appendQueryParameter("operationType", "")
                .build()
            return BrowserTarget(builtUri, targetBank)
        }

        return null
    }
}

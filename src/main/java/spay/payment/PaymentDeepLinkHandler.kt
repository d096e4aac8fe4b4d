/*
 * Forwards a URI to the redirect activity's view model only when it starts with the payment
 * deep-link prefix.
 */
package spay.payment

import android.net.Uri

import spay.sdk.RedirectActivity

class PaymentDeepLinkHandler(
	private val url: Uri,
	private val deepLinkParser: DeepLinkParser,
	private val activity: RedirectActivity,
) : () -> Unit {
	override fun invoke() {
		if (url.toString().startsWith("spaysdk://payment", ignoreCase = true)) {
			activity.viewModel.handleDeepLink(url)
		}
	}
}

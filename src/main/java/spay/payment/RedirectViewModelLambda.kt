/*
 * Hands an empty Uri to the activity view model's redirect handler on each call.
 */
package spay.payment

import android.net.Uri
import spay.sdk.RedirectActivity

internal class RedirectViewModelLambda(private val activity: RedirectActivity) : () -> Unit {

    override fun invoke() {
        activity.viewModel.handleRedirect(Uri.EMPTY)
    }
}

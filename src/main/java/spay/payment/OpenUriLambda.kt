/*
 * Builds an ACTION_VIEW intent for the given URI and starts it from the host fragment's activity.
 */
package spay.payment

import android.content.Intent
import android.net.Uri

internal class OpenUriLambda(
    private val host: PaymentScreenFragment,
) : suspend (Uri?) -> Unit {
    override suspend fun invoke(uri: Uri?) {
        Intent(Intent.ACTION_VIEW, uri).let {
            host.requireActivity().startActivity(it)
        }
    }
}

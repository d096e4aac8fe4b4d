/*
 * Handles Sber ID screen events: the back event calls onBack, the start event raises the
 * processing flag, and a received OAuth code launches Sber ID login either in an app that handles
 * the Sber ID scheme or in the browser. The OAuth parameters and return URL are read from the
 * intent given at construction. If either is missing, the store gets SberOauthParametersMissing
 * and nothing is launched. Every other event is passed to onOtherEvent.
 */
package ru.evtatia.sdk.auth.socialAccounts.sberId.presentation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.api.account.socialAccount.model.SberOauthCodeParameters
import ru.evtatia.sdk.auth.socialAccounts.sberId.SberIdEvent
import ru.evtatia.sdk.auth.socialAccounts.sberId.SberOauthParametersMissing
import ru.evtatia.sdk.auth.utils.sendToast
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.LoginEnterViewModel

private class SberIdLoginEffect(
    private val context: Context,
    private val intent: Intent?,
    private val notices: Channel<Notice>,
    private val onOtherEvent: (SberIdEvent) -> Unit,
    private val onBack: () -> Unit,
    private val isProcessing: MutableState<Boolean>,
    private val store: LoginEnterViewModel) {

    suspend operator fun invoke(event: SberIdEvent) {

        when (event) {
            is SberIdEvent.OnBackPressed -> {
                onBack.invoke()
            }

            is SberIdEvent.StartSberAuthorization -> {
                // Only raises the flag; nothing is launched for this event.
                isProcessing.value = true
            }

            is SberIdEvent.SberOauthCodeReceived -> {

                // Both extras come from the constructor's intent, which may be null. A null intent
                // gives null for both, so it takes the missing-parameters path below.
                val sberReturnUrl = intent?.getStringExtra("ru.evtatia.sdk.auth.sberReturnUrl")
                val sberOauthCodeParameters = intent?.getParcelableExtra<SberOauthCodeParameters>(
                    "ru.evtatia.sdk.auth.sberOauthCodeParameters"
                )

                if (sberReturnUrl == null || sberOauthCodeParameters == null) {
                    store.handleAction(SberOauthParametersMissing)
                    return
                }

                // A bare scheme-and-authority URI, used only to probe whether some activity
                // handles the Sber ID scheme.
                val sberAppUri = Uri.Builder()
                    .scheme("sberbankidlogin")
                    .authority("sberbankid")
                    .build()

                // The app URI carries client_id, state, nonce, scope and redirect_uri but, unlike
                // the browser URI, no response_type.
                val defaultSberUri = Uri.Builder().run {
                    scheme("sberbankidlogin")
                    authority("sberbankid")

                    appendQueryParameter("client_id", sberOauthCodeParameters.clientId)
                    appendQueryParameter("state", sberOauthCodeParameters.state)
                    appendQueryParameter("nonce", sberOauthCodeParameters.nonce)
                    appendQueryParameter("scope", sberOauthCodeParameters.scope)

                    appendQueryParameter("redirect_uri", sberReturnUrl)
                }.build()

                // appendEncodedPath adds the path as given, without percent-encoding;
                // appendQueryParameter encodes each query value.
                val browserSberUri = Uri.Builder().run {
                    scheme("https")
                    authority("online.sberbank.ru")
                    appendEncodedPath("CSAFront/oidc/authorize.do")

                    appendQueryParameter("client_id", sberOauthCodeParameters.clientId)
                    appendQueryParameter("state", sberOauthCodeParameters.state)
                    appendQueryParameter("nonce", sberOauthCodeParameters.nonce)
                    appendQueryParameter("scope", sberOauthCodeParameters.scope)
                    appendQueryParameter("redirect_uri", sberReturnUrl)

                    appendQueryParameter("response_type", "code")
                }.build()

                // Falls back to the browser flow when no app handles the Sber ID scheme
                val isSberAppAvailable = Intent(Intent.ACTION_VIEW, sberAppUri)
                    .resolveActivity(context.packageManager) != null
                // This local shadows the constructor's intent property for the rest of the branch.
                val intent = Intent(Intent.ACTION_VIEW, if (isSberAppAvailable) defaultSberUri else browserSberUri)

                try {
                    context.startActivity(intent)
                } catch (notFoundException: ActivityNotFoundException) {
                    // A failed launch is reported through sendToast on the notice channel instead
                    // of being thrown.
                    notices.sendToast(context.getString(AuthStrings.activityNotFoundError))
                }
            }

            else -> onOtherEvent(event)
        }
    }
}

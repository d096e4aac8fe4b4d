/*
 * Carries out on the Android side the effects emitted by the view model. A close effect calls
 * onClose. OpenState reads OAuth parameters from a parcelable extra on the hosting activity's
 * intent, builds a sign-in URI from them and opens it with an ACTION_VIEW intent. Every other
 * effect is passed to onEffect. Missing parameters are reported back to the view model as
 * MissingOauthParams, and a missing handler activity produces an error notice on the shared
 * channel.
 */
package ru.evtatia.sdk.auth.socialAccounts.esia.presentation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.api.account.socialAccount.model.EsiaOauthCodeParameters
import androidx.core.content.IntentCompat
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaAction
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaCloseEffect
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaEffect
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaState
import ru.evtatia.sdk.auth.socialAccounts.esia.MissingOauthParams
import ru.evtatia.sdk.auth.socialAccounts.esia.OpenState
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.utils.noticeError
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel

internal class EsiaEffectHandler(
    private val onClose: () -> Unit,
    private val intent: Intent?,
    private val context: Context,
    private val channel: Channel<Notice>,
    private val viewModel: RuntimeViewModel<EsiaState, EsiaAction, EsiaEffect>,
    private val onEffect: (EsiaEffect) -> Unit
) {
    suspend operator fun invoke(value: EsiaEffect) {
        when (value) {
            is EsiaCloseEffect -> onClose()
            // Opens the ESIA sign-in page in a browser; without OAuth parameters reports them as missing
            is OpenState -> {
                // The elvis covers both a null intent and a missing extra. also returns the
                // non-null parameters, so MissingOauthParams is dispatched only when no parameters
                // were found, and never after a failed startActivity.
                intent
                    ?.let { IntentCompat.getParcelableExtra(it, "ru.evtatia.sdk.auth.esiaOauthCodeParameters", EsiaOauthCodeParameters::class.java) }
                    ?.also { parameters ->
                        createUri(parameters)
                            .let { Intent(Intent.ACTION_VIEW, it) }
                            .also {
                                try {
                                    // Only ActivityNotFoundException is caught; any other
                                    // exception thrown by startActivity propagates out of invoke.
                                    context.startActivity(it)
                                } catch (e: ActivityNotFoundException) {
                                    // The localized text is handed to noticeError together with
                                    // the shared notice channel.
                                    context.getString(AuthStrings.activityNotFoundError).also { errorText ->
                                        noticeError(channel, errorText)
                                    }
                                }
                            }
                    } ?: viewModel.handleAction(MissingOauthParams)
            }

            else -> onEffect(value)
        }
    }

    /**
     * Uses a fixed https scheme and host with a path that is already encoded. appendQueryParameter
     * percent-encodes each value, and the parameters appear in the order they are appended.
     */
    private fun createUri(esiaOauthCodeParameters: EsiaOauthCodeParameters): Uri {
        return Uri.Builder()
            .scheme("https")
            .authority("esia.gosuslugi.ru")
            .appendEncodedPath("aas/oauth2/ac")
            .appendQueryParameter("client_secret", esiaOauthCodeParameters.clientSecret)
            .appendQueryParameter("client_id", esiaOauthCodeParameters.clientId)
            .appendQueryParameter("scope", esiaOauthCodeParameters.scope)
            .appendQueryParameter("timestamp", esiaOauthCodeParameters.timestamp)
            .appendQueryParameter("state", esiaOauthCodeParameters.state)
            .appendQueryParameter("redirect_uri", esiaOauthCodeParameters.redirectUri)
            .appendQueryParameter("response_type", esiaOauthCodeParameters.responseType)
            .appendQueryParameter("access_type", esiaOauthCodeParameters.accessType)
            .build()
    }
}

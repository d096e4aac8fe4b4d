package ru.evtatia.sdk.auth.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.api.account.socialAccount.model.SberOauthCodeParameters

/**
 * Opens Sber ID for an OAuth code: the bank's app through its scheme when one is installed, else
 * the bank's web page; the code comes back to [returnUrl]. Without any app for the page a notice
 * says so.
 */
internal suspend fun Context.openSbol(parameters: SberOauthCodeParameters, returnUrl: String, notices: Notices) {
    val appUri = Uri.Builder().scheme("sberbankidlogin").authority("sberbankid").build()
    val isAppAvailable = Intent(Intent.ACTION_VIEW, appUri).resolveActivity(packageManager) != null
    val uri = (if (isAppAvailable) appUri.buildUpon() else Uri.Builder()
        .scheme("https")
        .authority("online.sberbank.ru")
        .appendEncodedPath("CSAFront/oidc/authorize.do"))
        .appendQueryParameter("client_id", parameters.clientId)
        .appendQueryParameter("state", parameters.state)
        .appendQueryParameter("nonce", parameters.nonce)
        .appendQueryParameter("scope", parameters.scope)
        .appendQueryParameter("redirect_uri", returnUrl)
        .apply { if (!isAppAvailable) appendQueryParameter("response_type", "code") }
        .build()
    try {
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    } catch (e: ActivityNotFoundException) {
        noticeError(notices, getString(AuthStrings.activityNotFoundError))
    }
}

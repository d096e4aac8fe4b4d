package ru.evtatia.sdk.auth.loading

import android.net.Uri
import ru.evtatia.sdk.auth.api.login.method.LoginEnterOauthCodeRequest
import ru.evtatia.sdk.auth.api.login.model.LoginProcessEnterOauthCode
import ru.evtatia.sdk.auth.api.model.ErrorOauthAccountNotConnected

// The loading screen's social sign-in. The login waits for a provider's OAuth code
// ([LoginProcessEnterOauthCode]); its sign-in screen answers, and the answer goes to enter-oauth-code.

/** A provider's answer for the login's [oauthCode] step; [request] is what enter-oauth-code gets. */
internal sealed interface HandleOauthResponse : AuthLoading.Action {
    val oauthCode: LoginProcessEnterOauthCode
    val request: LoginEnterOauthCodeRequest
}

/** Sber ID's redirect [uri] (its `code`), sent back to the [deepLink] it was opened with. */
internal data class HandleSberIdResponse(
    override val oauthCode: LoginProcessEnterOauthCode,
    val uri: Uri,
    val deepLink: String?,
) : HandleOauthResponse {
    override val request get() = LoginEnterOauthCodeRequest(uri.getQueryParameter("code").orEmpty(), deepLink)
}

/** VK ID's silent [token] and [uuid]; [redirectUrl] is the product's VK redirect address. */
internal data class HandleVkIdResponse(
    override val oauthCode: LoginProcessEnterOauthCode,
    val token: String?,
    val uuid: String?,
    val redirectUrl: String,
) : HandleOauthResponse {
    override val request get() = LoginEnterOauthCodeRequest(token.orEmpty(), redirectUrl, uuid)
}

/** ESIA's redirect [uri] (its `code`). */
internal data class HandleEsiaResponse(
    override val oauthCode: LoginProcessEnterOauthCode,
    val uri: Uri,
) : HandleOauthResponse {
    override val request get() = LoginEnterOauthCodeRequest(uri.getQueryParameter("code").orEmpty())
}

/** The social account of the login [processId] is connected to no account. */
internal data class OauthAccountNotConnected(
    val processId: String,
    val error: ErrorOauthAccountNotConnected,
) : LoadingResult()

/** Asks the host to open the sign-in screen of the [process]'s provider. */
internal data class ShowSocialAccountAuth(val process: LoginProcessEnterOauthCode) : LoadingEvent()

/** Shows the offer to register or log in for a social account connected to no account. */
internal data class ShowOauthNotFound(val processId: String, val error: ErrorOauthAccountNotConnected) : LoadingEvent()

/** The flow closes without a result. */
internal data object CloseLoading : LoadingEvent()

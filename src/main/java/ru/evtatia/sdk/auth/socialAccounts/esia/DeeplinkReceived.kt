package ru.evtatia.sdk.auth.socialAccounts.esia

import android.net.Uri

/**
 * An action generated after receiving a deeplink.
 * @param data Deeplink address.
 * */
data class DeeplinkReceived(
    val data: Uri
) : EsiaAction

package ru.evtatia.sdk.auth.socialAccounts.esia

import android.net.Uri

/**
 * Effect that finishes the screen and returns the received deeplink as the result.
 * @param data Deeplink address.
 * */
data class FinishWithData(
    val data: Uri
) : EsiaEffect

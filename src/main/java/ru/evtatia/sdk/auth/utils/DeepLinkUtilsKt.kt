package ru.evtatia.sdk.auth.utils

import android.content.Context
import ru.evtatia.sdk.auth.R

internal fun Context.buildDeepLink(): String? {
    val scheme = getString(R.string.ym_callback_redirect_uri_scheme)
    val host = getString(R.string.ym_callback_redirect_uri_host)

    return if (scheme.isNotBlank() && host.isNotBlank()) "${scheme}://${host}" else null
}

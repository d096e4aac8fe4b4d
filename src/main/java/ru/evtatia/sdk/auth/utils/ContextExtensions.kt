/*
 * Context helpers that open other apps: a store page, the dialer or a mail client, each reporting
 * a missing handler through Notices. There are also checks for an installed package and for the
 * Activity behind a Context.
 */
package ru.evtatia.sdk.auth.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import java.net.URLEncoder

import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.logging.Logger

internal suspend fun Context.goToStore(packageName: String, notices: Notices) {
    try {
        startActivity(Intent(
            Intent.ACTION_VIEW,
            Uri.parse("market://details?id=$packageName")
        ))
    } catch (ex1: ActivityNotFoundException) {
        Logger.error(javaClass.name, "activity for market:// not found", ex1)
        try {
            startActivity(Intent(
                Intent.ACTION_VIEW,
                Uri.parse("appmarket://details?id=$packageName")))
        } catch (ex2: ActivityNotFoundException) {
            Logger.error(javaClass.name, "activity for appmarket:// not found", ex2)
            noticeError(notices, getString(R.string.auth_error_no_app_market))
        }
    } catch (ex: IllegalStateException) {
        // An IllegalStateException is only logged, and the user gets no notice.
        Logger.error(javaClass.name, "error", ex)
    }
}

internal fun Context.isAppInstalled(applicationPackage: String): Boolean {
    return try {
        // A package that is not installed throws NameNotFoundException, which maps to false.
        packageManager.getPackageInfo(applicationPackage, 0) != null
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

/**
 * Unwraps ContextWrapper layers recursively until it reaches an Activity; a chain that ends in a
 * Context that is not a wrapper gives null.
 */
internal fun Context.findActivity(): Activity? {
    return when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.findActivity()
        else -> null
    }
}

internal suspend fun Context.callPhone(phoneNumber: String, notices: Notices) {
    try {
        startActivity(
            Intent(
                Intent.ACTION_DIAL,
                Uri.fromParts("tel", phoneNumber, null)
            )
        )
    } catch (ex: ActivityNotFoundException) {
        notices.send(Notice.error(getString(R.string.auth_error_no_dialer)))
    }
}

internal suspend fun Context.sendEmail(
    email: String,
    subject: String? = null,
    text: String? = null,
    notices: Notices
) {
    // URL-encodes a mailto parameter, using %20 instead of + for spaces
    fun String.encode(): String {
        // For example "Hi there" encodes to Hi+there and then becomes Hi%20there.
        return URLEncoder.encode(this, "UTF-8").replace("+", "%20")
    }

    try {
        val subjectParam = subject?.encode()?.let { "subject=$it" }
        val bodyParam = text?.encode()?.let { "body=$it" }

        // A null subject or body is left out of the query; for example subject "Hi" with no text
        // gives mailto:<email>?subject=Hi, and both together are joined with &.
        val mail = "mailto:$email" + listOfNotNull(subjectParam, bodyParam).joinToString(
            separator = "&",
            prefix = "?"
        )

        startActivity(
            Intent(
                Intent.ACTION_SENDTO,
                Uri.parse(mail)
            )
        )
    } catch (ex: ActivityNotFoundException) {
        notices.send(Notice.error(getString(R.string.auth_error_no_email_client)))
    }
}

package ru.evtatia.sdk.kassa.payments.ui

import android.app.Activity
import android.content.pm.ActivityInfo

/** The kassa screens stand upright on phones and follow the device on tablets. */
internal fun Activity.setOrientation() {
    requestedOrientation = if (resources.configuration.smallestScreenWidthDp >= 600)
        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    else
        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
}

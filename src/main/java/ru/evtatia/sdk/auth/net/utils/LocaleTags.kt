/*
 * Captures the default locale list as language tags once, on first access.
 */
package ru.evtatia.sdk.auth.net.utils

import android.os.LocaleList

internal object LocaleTags {
    val defaultLanguageTag: String = LocaleList.getDefault().toLanguageTags()
}

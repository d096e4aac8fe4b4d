/*
 * Chooses which bundled HTML agreement page and which localization the consent dialog should use,
 * and checks that a named file is present in the app's assets. findSuitableXmlFile branches on the
 * show reason and hands off to three helpers. Each helper returns the caller's file name when it
 * is non-empty and otherwise falls back to a fixed default. finSuitableLocalization tries the
 * region-qualified language first, then the bare language, then English.
 */
@file:JvmName("GDPRUtilsKt")

package games.my.mrgs.gdpr.internal

import android.content.Context
import android.util.Log
import androidx.annotation.VisibleForTesting
import games.my.mrgs.gdpr.MRGSGDPRAgreement
import games.my.mrgs.gdpr.MRGSGDPRLocalization
import games.my.mrgs.gdpr.MRGSGDPRRegulation
import games.my.mrgs.gdpr.MRGSGDPRShowParams
import games.my.mrgs.gdpr.MRGSGDPRShowReason
import java.io.File
import java.util.Locale

internal const val DEFAULT_LOCALIZATION_LANGUAGE = "en"

/**
 * Throws IllegalStateException through error() when the asset listing is null or the file's name
 * is not in its parent folder. A bare name with no folder lists the assets root, because a null
 * parent becomes an empty string.
 */
internal fun Context.checkAssets(pathname: String) {
    val file = File(pathname)
    val names = assets.list(file.parent.orEmpty()) ?: error("assets list is null.")
    if (!names.contains(file.name)) error(" Couldn't find file in assets: $pathname")
}

internal fun finSuitableLocalization(localizations: List<MRGSGDPRLocalization>): MRGSGDPRLocalization? {
    val languageToLocalization = mutableMapOf<String, MRGSGDPRLocalization>()
    // When two localizations share a language, the later one replaces the earlier one, so the last
    // duplicate wins.
    for (l in localizations) languageToLocalization[l.language] = l
    val defaultLocale = Locale.getDefault()
    val fullLang = "${defaultLocale.language}-${defaultLocale.country}"
    // For a ko_KR device locale, "ko-KR" is tried first and "ko" second. If the locale has no
    // country, the key ends in a dash and only the bare language can match.
    val result = languageToLocalization[fullLang] ?: languageToLocalization[defaultLocale.language]
    if (result != null) {
        Log.w("MRGSGDPR", "Find localization for locale: $fullLang")
        return result
    }
    // English is the last fallback. A null result means no suitable localization exists and must
    // be handled by the caller.
    val defaultLang = languageToLocalization[DEFAULT_LOCALIZATION_LANGUAGE]
    if (defaultLang != null) {
        Log.w("MRGSGDPR", "Find localization for default language: $DEFAULT_LOCALIZATION_LANGUAGE")
        return defaultLang
    }
    val error = "neither for locale: $fullLang nor for default language: $DEFAULT_LOCALIZATION_LANGUAGE"
    Log.w("MRGSGDPR", "Couldn't find localization $error")
    return null
}

@VisibleForTesting
internal fun findInitialSuitableXmlFile(initialFile: String?, withAdvertising: Boolean): String {
    return if (initialFile.isNullOrEmpty()) {
        if (withAdvertising) "mrgsgdpr_advertising.html" else "mrgsgdpr.html"
    } else {
        initialFile
    }
}

@VisibleForTesting
internal fun findUpdateSuitableXmlFile(updateFile: String?, withAdvertising: Boolean): String {
    return if (updateFile.isNullOrEmpty()) {
        if (withAdvertising) "mrgsgdpr_update_advertising.html" else "mrgsgdpr_update.html"
    } else {
        updateFile
    }
}

@VisibleForTesting
internal fun findPublisherSuitableXmlFile(publisherFile: String?): String {
    return if (publisherFile.isNullOrEmpty()) "mrgsgdpr_publisher_update.html" else publisherFile
}

internal fun findSuitableXmlFile(
    params: MRGSGDPRShowParams,
    reason: MRGSGDPRShowReason,
    agreement: MRGSGDPRAgreement?,
    isAdvertisingAccepted: Boolean
): String? {
    // PIPA is checked before the when, so an INITIAL show under PIPA never gets the generic
    // initial page. A null agreement skips this branch.
    if (reason == MRGSGDPRShowReason.INITIAL && agreement?.regulation == MRGSGDPRRegulation.PIPA) {
        return if (params.pipaInitialAgreementFile.isNullOrEmpty()) "mrgspipa_advertising.html" else params.pipaInitialAgreementFile
    }
    return when (reason) {
        MRGSGDPRShowReason.INITIAL -> findInitialSuitableXmlFile(params.initialAgreementFile, params.withAdvertising())
        MRGSGDPRShowReason.VERSION_UPDATE -> {
            // The advertising variant of the update page is used only when advertising is enabled
            // and not yet accepted. With advertising enabled and already accepted, the result is
            // mrgsgdpr_update.html.
            val showAdvertisingUpdate = params.withAdvertising() && !isAdvertisingAccepted
            findUpdateSuitableXmlFile(params.updateAgreementFile, showAdvertisingUpdate)
        }
        // The publisher page ignores the advertising flag. Any reason not listed here returns
        // null.
        MRGSGDPRShowReason.PUBLISHER_UPDATE -> findPublisherSuitableXmlFile(params.publisherUpdateFile)
        else -> null
    }
}

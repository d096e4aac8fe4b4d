/*
 * Chooses which HTML agreement asset to show and which localization to use. selectAgreementFile
 * picks by show reason and regulation, and falls back to fixed default file names through the
 * helper functions when the params leave a file empty. findLocalization matches the device locale
 * against the given localizations. assertAssetExists checks that a path is present in the app
 * assets.
 */
package games.my.mrgs.gdpr.internal

import android.content.Context
import android.util.Log
import games.my.mrgs.gdpr.MRGSGDPRAgreement
import games.my.mrgs.gdpr.MRGSGDPRLocalization
import games.my.mrgs.gdpr.MRGSGDPRRegulation
import games.my.mrgs.gdpr.MRGSGDPRShowParams
import games.my.mrgs.gdpr.MRGSGDPRShowReason
import java.io.File
import java.util.Locale

/**
 * Lists the parent folder in assets, or the root when the path has none. It throws
 * IllegalStateException when the listing is null or lacks the file name.
 */
internal fun Context.assertAssetExists(pathname: String) {
    val f = File(pathname)
    if (!(assets.list(f.parent ?: "") ?: error("assets list is null."))
            .contains(f.name)
    ) {
        error(" Couldn't find file in assets: $pathname")
    }
}

internal fun findLocalization(localizations: List<MRGSGDPRLocalization>): MRGSGDPRLocalization? {
    // associateBy keeps the last localization when a language is duplicated.
    val langMap = localizations.associateBy { it.language }

    val locale = Locale.getDefault()
    val language = locale.language + '-' + locale.country

    // Tries the full tag first, such as "pt-BR" from language "pt" and country "BR", then the bare
    // "pt", then falls back to "en".
    val localization = langMap[language] ?: langMap[locale.language]
    if (localization != null) {
        Log.w("MRGSGDPR", "Find localization for locale: $language")
        return localization
    }

    val defaultLanguage = "en"
    langMap[defaultLanguage]?.let {
        Log.w("MRGSGDPR", "Find localization for default language: $defaultLanguage")
        return it
    }

    Log.w(
        "MRGSGDPR",
        "Couldn't find localization neither for locale: $language " +
                "nor for default language: $defaultLanguage"
    )
    return null
}

internal fun htmlFileOrDefault(file: String?, advertising: Boolean): String {
    return if (file.isNullOrEmpty()) {
        if (advertising) {
            "mrgsgdpr_advertising.html"
        } else {
            "mrgsgdpr.html"
        }
    } else {
        file
    }
}

internal fun updateFileOrDefault(file: String?, advertising: Boolean): String {
    return if (file.isNullOrEmpty()) {
        if (advertising) {
            "mrgsgdpr_update_advertising.html"
        } else {
            "mrgsgdpr_update.html"
        }
    } else {
        file
    }
}

internal fun publisherUpdateFile(file: String?): String =
    if (file.isNullOrEmpty()) "mrgsgdpr_publisher_update.html" else file

internal fun selectAgreementFile(
    params: MRGSGDPRShowParams,
    reason: MRGSGDPRShowReason,
    agreement: MRGSGDPRAgreement?,
    refuse: Boolean
): String? {
    // An initial show under PIPA uses the PIPA file whatever the advertising params are. Every
    // other case is chosen by reason, and reasons other than the three listed return null.
    return if (reason == MRGSGDPRShowReason.INITIAL && agreement?.regulation == MRGSGDPRRegulation.PIPA) {
        if (!params.pipaInitialAgreementFile.isNullOrEmpty()) {
            params.pipaInitialAgreementFile
        } else {
            "mrgspipa_advertising.html"
        }
    } else {
        when (reason) {
            MRGSGDPRShowReason.INITIAL -> {
                htmlFileOrDefault(
                    params.initialAgreementFile,
                    params.withAdvertising()
                )
            }
            MRGSGDPRShowReason.VERSION_UPDATE -> {
                // A refusal forces the non-advertising file. For example, withAdvertising true
                // with refuse true gives "mrgsgdpr_update.html" when no custom file is set.
                updateFileOrDefault(
                    params.updateAgreementFile,
                    params.withAdvertising() && !refuse
                )
            }
            MRGSGDPRShowReason.PUBLISHER_UPDATE -> {
                publisherUpdateFile(params.publisherUpdateFile)
            }
            else -> null
        }
    }
}

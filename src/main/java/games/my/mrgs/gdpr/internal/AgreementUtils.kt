/*
 * Chooses which bundled HTML agreement asset a consent screen should load, picks the localization
 * that fits the device locale, and checks that an asset path exists. getShowFileName branches on
 * the show reason and hands off to the three file-name helpers. Each helper returns the caller's
 * file name when it is non-empty and otherwise a fixed default that depends on the advertising
 * flag. The functions keep no state, so they can be called in any order.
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
import java.io.IOException
import java.util.Locale

internal object AgreementUtils {
    @JvmStatic
    @Throws(IOException::class)
    fun Context.assertAssetExists(pathname: String) {
        // File is used only to split the path into a parent directory and a name. A bare name has
        // a null parent, so the asset root "" is listed; for example "html/a.html" lists "html"
        // and looks for "a.html".
        val file = File(pathname)
        val listFiles =
            assets.list(if (file.parent == null) "" else file.parent) ?: throw IllegalStateException(
                "assets list is null."
            )
        // The match is exact on the file name, and a missing file raises IllegalStateException
        // rather than IOException.
        val contains = listFiles.contains(file.name)
        if (!contains) {
            throw IllegalStateException(" Couldn't find file in assets: $pathname")
        }
    }

    @JvmStatic
    fun findLocalization(localizations: List<MRGSGDPRLocalization>): MRGSGDPRLocalization? {

        // If two entries share a language key, associateBy keeps the last one.
        val localizationMap = localizations.associateBy { it.language }

        // Пробуем найти localization для устройства
        val locale = Locale.getDefault()
        // The tag joins language and country with a hyphen, so en_US gives "en-US". If no entry
        // has that tag, the bare language ("en") is tried next.
        val systemLocale =
            locale.language + "-" + locale.country
        var persistLocalization = localizationMap[systemLocale]
        if (persistLocalization == null) {
            persistLocalization = localizationMap[locale.language]
        }

        if (persistLocalization != null) {
            Log.w("MRGSGDPR", "Find localization for locale: $systemLocale")
            return persistLocalization
        }

        // Дефолтная локализация: en
        val defaultLanguage = "en"
        // English is tried only when neither the full tag nor the bare language matched.
        persistLocalization = localizationMap[defaultLanguage]
        if (persistLocalization != null) {
            Log.w(
                "MRGSGDPR",
                "Find localization for default language: $defaultLanguage"
            )
            return persistLocalization
        }

        Log.w(
            "MRGSGDPR",
            "Couldn't find localization neither for locale: " + systemLocale + " nor for default language: " + defaultLanguage
        )
        // Null comes back when nothing matched, which includes an empty list.
        return null
    }

    @JvmStatic
    fun getInitialFileName(fileName: String?, isWithAdvertising: Boolean): String {
        // A null name and an empty name fall back alike; for example "" with advertising on gives
        // "mrgsgdpr_advertising.html".
        return fileName?.ifEmpty { if (isWithAdvertising) "mrgsgdpr_advertising.html" else "mrgsgdpr.html" }
            ?: (if (isWithAdvertising) "mrgsgdpr_advertising.html" else "mrgsgdpr.html")
    }

    @JvmStatic
    fun getUpdateFileName(fileName: String?, isWithAdvertising: Boolean): String {
        return fileName?.ifEmpty { if (isWithAdvertising) "mrgsgdpr_update_advertising.html" else "mrgsgdpr_update.html" }
            ?: (if (isWithAdvertising) "mrgsgdpr_update_advertising.html" else "mrgsgdpr_update.html")
    }

    @JvmStatic
    fun getPublisherUpdateFileName(fileName: String?): String {
        return fileName?.ifEmpty { "mrgsgdpr_publisher_update.html" } ?: "mrgsgdpr_publisher_update.html"
    }

    @JvmStatic
    fun getShowFileName(
        params: MRGSGDPRShowParams,
        reason: MRGSGDPRShowReason,
        agreement: MRGSGDPRAgreement?,
        hasInitialAgreementVersion: Boolean
    ): String? {
        // A PIPA initial show is checked before the when, so it overrides the general initial
        // files and ignores withAdvertising. A null or empty PIPA file name falls back to the
        // fixed PIPA asset.
        if (reason == MRGSGDPRShowReason.INITIAL && agreement?.regulation === MRGSGDPRRegulation.PIPA) {
            val initialFileName = params.getPipaInitialAgreementFile()
            return if (initialFileName?.isNotEmpty() == true) {
                params.getPipaInitialAgreementFile()
            } else "mrgspipa_advertising.html"
        }
        var filename: String? = null
        when (reason) {
            MRGSGDPRShowReason.INITIAL -> {
                filename = getInitialFileName(
                    params.getInitialAgreementFile(),
                    params.withAdvertising()
                )
            }

            MRGSGDPRShowReason.VERSION_UPDATE -> {
                // The advertising variant of the update file is used only when advertising is
                // requested and no initial agreement version exists.
                val showUpdateAdvertising =
                    params.withAdvertising() && !hasInitialAgreementVersion
                filename = getUpdateFileName(params.getUpdateAgreementFile(), showUpdateAdvertising)
            }

            MRGSGDPRShowReason.PUBLISHER_UPDATE -> {
                filename = getPublisherUpdateFileName(params.getPublisherUpdateFile())
            }

            else -> {}
        }
        // Show reasons not listed in the when return null.
        return filename
    }
}

/*
 * Fills a template HTML page with localized texts and adds the project id to the terms and privacy
 * links. buildHtml replaces each placeholder found in the template with the matching Localization
 * field, wrapping the text for Korean. It then passes the page to modifyTermsLinks, which adds
 * appId to the two known links and, if a host is set, lets MRGSStringUtils rewrite the default
 * URLs. Without a localization, the template only gets its links changed.
 */
package games.my.mrgs.gdpr.internal

import androidx.annotation.RestrictTo
import games.my.mrgs.utils.MRGSStringUtils

internal const val GDPR_PRIVACY_LINK = "https://sdk.example/pub/privacy.php"
internal const val GDPR_TERMS_LINK = "https://sdk.example/pub/terms.php"
/**
 * This token inside the publisher update text is replaced by the trimmed publisher name.
 */
private const val GDPR_PUBLISHER = "\$GDPR_PUBLISHER\$"

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class HtmlPageBuilder(
    private val projectId: String,
    private val publisher: String,
    private val html: String,
    private val host: String? = null,
    private val localization: Localization? = null
) {

    private val privacyLinks = listOf(GDPR_TERMS_LINK, GDPR_PRIVACY_LINK)

    enum class PlaceHolder(val placeholder: String) {
        HEADER("\$GDPR_HEADER\$"),
        UPDATE_HEADER("\$GDPR_UPDATE_HEADER\$"),
        TEXT("\$GDPR_TEXT\$"),
        UPDATE_TEXT("\$GDPR_UPDATE_TEXT\$"),
        UPDATE_CHECKBOX("\$GDPR_UPDATE_CHECK_BOX\$"),
        ADVERTISING_TEXT("\$GDPR_ADVERTISING_TEXT\$"),
        ADVERTISING_CHECK_BOX("\$GDPR_ADVERTISING_CHECK_BOX\$"),
        SUBMIT_BUTTON("\$GDPR_SUBMIT_BUTTON\$"),
        CONTINUE_BUTTON("\$GDPR_CONTINUE_BUTTON\$"),
        PUBLISHER_UPDATE_TEXT("\$GDPR_PUBLISHER_UPDATE_TEXT\$");
    }

    private fun findTextByPlaceholder(ph: PlaceHolder, localization: Localization): String {
        return when (ph) {
            PlaceHolder.HEADER -> localization.gdprHeader
            PlaceHolder.UPDATE_HEADER -> localization.updateHeader
            PlaceHolder.TEXT -> localization.gdprText
            PlaceHolder.UPDATE_TEXT -> localization.updateText
            PlaceHolder.UPDATE_CHECKBOX -> localization.updateCheckBox
            PlaceHolder.ADVERTISING_TEXT -> localization.advertisingText
            PlaceHolder.ADVERTISING_CHECK_BOX -> localization.advertisingCheckBox
            PlaceHolder.SUBMIT_BUTTON -> localization.submitButton
            PlaceHolder.CONTINUE_BUTTON -> localization.continueButton
            PlaceHolder.PUBLISHER_UPDATE_TEXT -> localization.publisherUpdateText.replace(GDPR_PUBLISHER, publisher.trim())
        }
    }

    private fun modifyTermsLinks(content: String): String {
        // This early return also skips host rewriting, so an empty projectId leaves every URL in
        // the page unchanged.
        if (projectId.isEmpty() || content.isEmpty()) {
            return content
        }

        val appId = "appId=$projectId"

        var result = content

        for (link in privacyLinks) {
            // A link that already has a query string gets appId inserted as the first parameter,
            // so terms.php?x=1 becomes terms.php?appId=P&x=1. A quoted bare link becomes
            // "…terms.php?appId=P". Because of the else, only one form is rewritten for each link.
            if (result.contains("$link?")) {
                result = result.replace("$link?", "$link?$appId&")
            } else if (result.contains("\"$link\"")) {
                result = result.replace("\"$link\"", "\"$link?$appId\"")
            }
        }
        if (!host.isNullOrEmpty()) result = MRGSStringUtils.replaceDefaultUrls(result, host)
        return result
    }

    fun buildHtml(): String {
        var result = html
        localization?.let { l ->
            for (ph in PlaceHolder.values()) {
                // Placeholders missing from the template are skipped, so a text is looked up only
                // for placeholders that are present. The match is case-sensitive.
                if (result.contains(ph.placeholder, false)) {
                    var text = findTextByPlaceholder(ph, l)
                    if (l.language == "ko") {
                        // keep Korean words unbroken when wrapping lines
                        text = """<p style="word-break: keep-all; margin: 0; padding: 0;">$text</p>"""
                    }
                    // Every occurrence of the placeholder is replaced, not only the first one.
                    result = result.replace(ph.placeholder, text)
                }
            }
        }

        return modifyTermsLinks(result)
    }
}

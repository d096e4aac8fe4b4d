/*
 * Wraps a parsed jsoup Document as a single HTML page value.
 */
package spay.payment

import org.jsoup.nodes.Document

internal data class HtmlPage(
    val content: Document,
)

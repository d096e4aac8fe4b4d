/*
 * Renders an HTML string as Compose text in which bold runs and links are styled, and links
 * respond to taps. The string goes through Html.fromHtml into a Spanned, then into an
 * AnnotatedString that carries the styles plus a "url" annotation per link. The composable stores
 * the latest layout result so that a tap position can be mapped to a character offset and checked
 * for a link.
 */
package ru.evtatia.sdk.guiCompose.views.text

import android.graphics.Typeface
import android.text.Html
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.URLSpan
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import ru.evtatia.sdk.guiCompose.theme.YooTheme

@Composable
fun ClickableHtmlText(
    modifier: Modifier = Modifier,
    text: String,
    style: TextStyle,
    maxLines: Int? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    onUrlClick: ((String) -> Unit)? = null,
) {
    // No spanStyle is passed and themeColor keeps its default of true, so links always get the
    // theme tint here.
    HtmlText(modifier, text, style, onUrlClick, maxLines = maxLines, overflow = overflow)
}

@Composable
private fun HtmlText(
    modifier: Modifier = Modifier,
    text: String,
    style: TextStyle,
    onUrlClick: ((String) -> Unit)? = null,
    spanStyle: SpanStyle? = null,
    themeColor: Boolean = true,
    maxLines: Int? = null,
    overflow: TextOverflow = TextOverflow.Clip,
) {
    val uriHandler = LocalUriHandler.current
    val linkColor = if (themeColor) YooTheme.colors.theme.tint else Color.Unspecified
    // Parsing runs again only when text, spanStyle or linkColor changes.
    val annotatedText = remember(text, spanStyle, linkColor) {
        parseHtmlText(text, "<br>").toAnnotatedString(spanStyle, linkColor)
    }
    // Set by onTextLayout; it stays null until the first layout, so taps before then do nothing.
    val textLayoutResult = remember { mutableStateOf<TextLayoutResult?>(null) }
    // The keys restart the gesture detector when the text or callback changes; otherwise it would
    // keep the old annotatedText.
    val clickModifier = modifier.pointerInput(annotatedText, onUrlClick) {
        detectTapGestures(
            onTap = { offset ->
                textLayoutResult.value?.let { layoutResult ->
                    val position = layoutResult.getOffsetForPosition(offset)
                    // With start equal to end, this finds only the annotations that cover the
                    // tapped character.
                    annotatedText.getStringAnnotations(
                        tag = "url",
                        start = position,
                        end = position,
                    ).firstOrNull()?.let { annotation ->
                        onUrlClick?.invoke(annotation.item) ?: uriHandler.openUri(annotation.item)
                    }
                }
            },
        )
    }
    BasicText(
        text = annotatedText,
        modifier = clickModifier,
        style = style,
        onTextLayout = { textLayoutResult.value = it },
        overflow = overflow,
        maxLines = maxLines ?: Int.MAX_VALUE,
    )
}

/**
 * Newlines become the break tag because HTML collapses whitespace, so "a\nb" becomes "a<br>b" and
 * keeps its line break.
 */
private fun parseHtmlText(text: String, lineBreak: String) =
    Html.fromHtml(text.replace("\n", lineBreak), Html.FROM_HTML_MODE_COMPACT)

@Suppress("DEPRECATION")
private fun Spanned.toAnnotatedString(spanStyle: SpanStyle?, linkColor: Color): AnnotatedString = buildAnnotatedString {
    // Span offsets from the Spanned index into this same string, so they can be reused unchanged.
    append(this@toAnnotatedString.toString())

    // The base style covers the whole text, and the span styles below are layered on top of it.
    spanStyle?.let { addStyle(it, 0, length) }
    getSpans(0, length, Any::class.java).forEach { span ->
        val start = getSpanStart(span)
        val end = getSpanEnd(span)
        when {
            // Only bold StyleSpans are carried over, and other span types are skipped.
            span is StyleSpan && span.style == Typeface.BOLD ->
                addStyle(SpanStyle(fontWeight = FontWeight.Bold), start, end)

            span is URLSpan -> {
                addStyle(SpanStyle(color = linkColor, textDecoration = TextDecoration.Underline), start, end)
                // The "url" tag must match the tag queried in the tap handler.
                addStringAnnotation("url", span.url, start, end)
            }
        }
    }
}

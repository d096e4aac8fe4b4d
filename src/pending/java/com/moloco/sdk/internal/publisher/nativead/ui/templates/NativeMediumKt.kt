/*
 * Renders a medium native ad inside NativeContainer: a header row with the icon, title, optional
 * body text and optional rating, then the caller's content, then a call-to-action button. Click
 * and dismiss handlers come from the template data and go to the container. The container hands
 * back a flag that sets the header's top padding. Each element forwards its own onClick from the
 * data.
 */
package com.moloco.sdk.internal.publisher.nativead.ui.templates

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.moloco.sdk.internal.publisher.nativead.ui.CTAMedium
import com.moloco.sdk.internal.publisher.nativead.ui.IconImageMedium
import com.moloco.sdk.internal.publisher.nativead.ui.RatingMedium
import com.moloco.sdk.internal.publisher.nativead.ui.SponsorTextMedium
import com.moloco.sdk.internal.publisher.nativead.ui.TitleMedium

// Horizontal padding shared by the medium native templates.
internal val padding = 19.dp

/**
 * The content slot runs inside the container's column scope, so callers can use column modifiers
 * such as weight to fill the space between header and CTA.
 */
@Composable
internal fun NativeMedium(modifier: Modifier = Modifier, data: NativeAdTemplate, content: @Composable ColumnScope.() -> Unit) {
    val title = data.title
    val icon = data.icon
    val body = data.body
    val rating = data.rating
    val cta = data.cta

    // The container's enabled flag is set by whether a body exists. When the container reports
    // no body, the header row gets 16dp of top padding instead of 0.
    NativeContainer(modifier, enabled = body != null, onClick = data.onClick, onDismiss = data.onDismiss) { hasBody ->
        Row(
            modifier = Modifier.padding(start = padding, top = if (hasBody) 0.dp else 16.dp, end = padding),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Icon, title and CTA are read without null checks, so every template must supply
            // them; body and rating may be absent and are skipped.
            IconImageMedium(icon = icon.uri, onClick = icon.onClick)

            Column(
                modifier = Modifier.padding(start = 8.dp)
            ) {
                TitleMedium(text = title.text, onClick = title.onClick)
                if (body != null) {
                    SponsorTextMedium(text = body.text, onClick = body.onClick)
                }
                if (rating != null) {
                    // toInt truncates the rating, so a value of 4.7 shows 4 filled stars.
                    RatingMedium(filled = rating.rating.toInt(), count = rating.count, onClick = rating.onClick)
                }
            }
        }

        // Caller content sits below the header row and above the CTA button.
        content()

        CTAMedium(text = cta.text, onClick = cta.onClick)
    }
}

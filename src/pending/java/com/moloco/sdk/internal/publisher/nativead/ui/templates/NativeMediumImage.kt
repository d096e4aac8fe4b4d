/*
 * Renders the medium native layout through NativeMedium, filling its content slot with the
 * template's main image, which Coil's AsyncImage loads from the image URI.
 */
package com.moloco.sdk.internal.publisher.nativead.ui.templates

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.moloco.sdk.internal.publisher.nativead.ui.withOptionalClick

@Composable
fun NativeMediumImage(
    modifier: Modifier = Modifier,
    data: NativeMainImageTemplate
) {
    NativeMedium(
        modifier = modifier,
        data = data
    ) {
        // The image takes the space left by its siblings through weight(1f), uses the
        // package-level horizontalPadding, and gets only its own click handler, which may be null.
        AsyncImage(
            model = data.mainImage.uri,

            contentDescription = "main image",
            modifier = Modifier
                .padding(horizontal = horizontalPadding, vertical = 11.dp)
                .weight(1f)
                .fillMaxWidth()
                .withOptionalClick(data.mainImage.onClick),
            contentScale = ContentScale.Companion.b()
        )
    }
}

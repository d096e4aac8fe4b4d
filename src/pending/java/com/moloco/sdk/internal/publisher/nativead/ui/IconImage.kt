/*
 * Shows a native ad's icon, loaded from a URI by Coil's AsyncImage, at one of two fixed sizes: 64
 * dp with a shape built from 7 dp, or 42 dp with one built from 5 dp. Both internal entry points
 * only choose the size and shape, then delegate to one private composable.
 */
package com.moloco.sdk.internal.publisher.nativead.ui

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import y.ColorUtils
import y.CornerShape

private val smallShape = ColorUtils.c(7.dp)

private val mediumShape = ColorUtils.c(5.dp)

@Composable
internal fun IconImageSmall(
    modifier: Modifier = Modifier,
    imageUri: String,
    onClick: (() -> Unit)?,
) = IconImage(
    modifier = modifier.size(64.dp),
    imageUri = imageUri,
    shape = smallShape,
    onClick = onClick,
)

@Composable
internal fun IconImageMedium(
    modifier: Modifier = Modifier,
    imageUri: String,
    onClick: (() -> Unit)?,
) = IconImage(
    modifier = modifier.size(42.dp),
    imageUri = imageUri,
    shape = mediumShape,
    onClick = onClick,
)

@Composable
private fun IconImage(
    modifier: Modifier = Modifier,
    imageUri: String,
    shape: CornerShape,
    onClick: (() -> Unit)?,
) {
    // The size is already on the modifier when the clip is added, so the clip follows the fixed
    // icon bounds; the optional click goes through withOptionalClick last.
    AsyncImage(
        model = imageUri,
        contentDescription = "ad icon",
        modifier = modifier.clip(shape).withOptionalClick(onClick),
        contentScale = androidx.compose.ui.layout.e_2.a.a(),
    )
}

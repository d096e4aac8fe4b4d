/*
 * Lays out a native ad as a column: an optional 20dp header row first, then content supplied by
 * the caller. The column carries the background and the optional ad-level click. The content
 * lambda is told whether the header was drawn, so it can adjust its own layout.
 */
package com.moloco.sdk.internal.publisher.nativead.ui.templates

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.moloco.sdk.internal.publisher.nativead.ui.MiscTextAssets
import com.moloco.sdk.internal.publisher.nativead.ui.Privacy
import com.moloco.sdk.internal.publisher.nativead.ui.withOptionalClick

private val backgroundColor = Color.Companion.g()

@Composable
internal fun NativeContainer(
    modifier: Modifier = Modifier,
    enabled: Boolean,
    onDismiss: (() -> Unit)?,
    onClick: (() -> Unit)?,
    content: @Composable ColumnScope.(enabled: Boolean) -> Unit
) {
    // IntrinsicSize.Max sets the column's height from its children's largest intrinsic height, so
    // children using weight share a fixed, measured height.
    Column(
        modifier = modifier
            .background(backgroundColor)
            .withOptionalClick(onClick)
            .height(IntrinsicSize.Max),
        verticalArrangement = Arrangement.Top
    ) {
        // The header row is shown when there is a sponsor label or a privacy button
        val showHeader = enabled || onDismiss != null
        if (showHeader) {
            Row(modifier = Modifier.fillMaxWidth().height(20.dp)) {
                if (enabled) {
                    MiscTextAssets.SponsorLabel(
                        Modifier.padding(start = 1.dp, top = 1.dp)
                    )
                }
                if (onDismiss != null) {
                    // The weighted spacer takes all leftover width, which pushes the privacy
                    // button to the row's right end even when no sponsor label is shown.
                    Spacer(Modifier.weight(1f))
                    Privacy(onClick = onDismiss)
                }
            }
        }

        // This passes showHeader, not enabled, into the parameter named enabled. For example,
        // enabled=false with a non-null onDismiss still passes true, because the header row was
        // drawn for the privacy button.
        content(showHeader)
    }
}

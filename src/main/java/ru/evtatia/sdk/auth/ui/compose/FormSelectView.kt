/*
 * Renders a tappable form field with a one-line caption title above a one-line value, a trailing
 * dropdown arrow and an inset divider underneath. The whole column is the click target, so a tap
 * on the caption, the value or the arrow calls onClick. The enabled flag both turns the click
 * handling on or off and switches the value text between primary and secondary color.
 */
package ru.evtatia.sdk.auth.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import resources.Icons
import ru.evtatia.sdk.guiCompose.theme.YooTheme

/**
 * The color parameter tints only the arrow icon. The title caption always uses the theme's
 * secondary text color, whatever color or enabled is.
 */
@Composable
fun FormSelectView(
    modifier: Modifier = Modifier,
    title: String,
    value: String,
    enabled: Boolean = true,
    color: Color = YooTheme.colors.type.secondary,
    onClick: () -> Unit
) {
    // The interaction source is remembered so the same instance is kept across recompositions.
    // With enabled false, the clickable ignores taps and shows no ripple.
    Column(
        modifier = modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = ripple(),
            enabled = enabled,
            onClick = onClick
        )
    ) {
        Text(
            text = title,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = YooTheme.dimens.spaceM,
                    top = YooTheme.dimens.spaceM,
                    end = YooTheme.dimens.spaceM,
                ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = YooTheme.typography.caption1.copy(color = YooTheme.colors.type.secondary)
        )
        Row {
            // weight(1f) gives the value all the width the arrow leaves, so a long value
            // ellipsizes on one line instead of pushing the arrow out of the row.
            Text(
                text = value,
                modifier = Modifier
                    .weight(1f)
                    .padding(
                        start = YooTheme.dimens.spaceM,
                        top = YooTheme.dimens.spaceXS,
                        end = YooTheme.dimens.spaceM,
                    ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = YooTheme.typography.body.copy(
                    color = if (enabled) YooTheme.colors.type.primary else YooTheme.colors.type.secondary
                )
            )
            // Aligning to Alignment.Bottom keeps the arrow level with the lower edge of the value
            // when the text line is taller than the icon.
            Icon(
                painter = painterResource(Icons.selectArrow),
                contentDescription = null,
                modifier = Modifier
                    .padding(
                        end = YooTheme.dimens.spaceM,
                    )
                    .align(Alignment.Bottom),
                tint = color
            )
        }
        // The padding insets the 1 dp line by spaceM on each side and leaves spaceS above and
        // below it, so the divider never runs edge to edge.
        Divider(
            modifier = Modifier
                .padding(
                    start = YooTheme.dimens.spaceM,
                    top = YooTheme.dimens.spaceS,
                    end = YooTheme.dimens.spaceM,
                    bottom = YooTheme.dimens.spaceS,
                ),
            color = YooTheme.colors.background.divider,
            thickness = 1.dp,
        )
    }
}

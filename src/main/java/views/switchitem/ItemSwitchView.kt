/*
 * Draws a full-width list row with an HTML-capable title on the left and a switch on the right.
 * The whole row is one click target, and it calls onClick only while the item is enabled. The
 * switch only shows the caller's checked value and does not toggle itself, so the caller must flip
 * that value in onClick. ItemSwitchHtmlView fills in defaults and delegates to ItemSwitchHtml.
 */
package views.switchitem

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import app.ui.listitem.ListItemDivider
import ru.evtatia.sdk.guiCompose.views.text.ClickableHtmlText
import ru.evtatia.sdk.guiCompose.theme.YooTheme

/**
 * Every parameter is required here; the wrapper below supplies defaults.
 */
@Composable
fun ItemSwitchHtml(
    title: String,
    modifier: Modifier,
    checked: Boolean,
    enabled: Boolean,
    textStyle: TextStyle,
    showDivider: Boolean,
    onClick: () -> Unit,
) {
    // remember keeps one interaction source across recompositions; with indication null, pressing
    // the row shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }

    // The clickable sits before the start padding, so the padded edge also takes clicks; height
    // fixes the row, so a two-line title must fit inside it.
    Box(
        modifier = modifier
            .testTag("ItemSwitch.root")
            .fillMaxWidth()
            .clickable(
                interactionSource = interactionSource,
                indication = null
            ) {
                // Clicks are ignored while the item is disabled
                if (enabled) onClick()
            }
            .padding(start = YooTheme.dimens.spaceM)
            .height(YooTheme.dimens.listItemMinHeight),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            modifier = Modifier
                .padding(end = YooTheme.dimens.spaceM)
                .fillMaxWidth()
                .align(Alignment.Center),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // weight(1f) gives the title all width left after the switch; longer text is capped at
            // two lines.
            ClickableHtmlText(
                modifier = Modifier
                    .testTag("ItemSwitch.title")
                    .weight(1f),
                text = title,
                style = textStyle,
                maxLines = 2,
            )

            // With onCheckedChange null the switch handles no input itself, so taps on it reach
            // the row's clickable; enabled only changes its look.
            Switch(
                checked = checked,
                modifier = Modifier
                    .testTag("ItemSwitch.switch")
                    .padding(start = YooTheme.dimens.spaceM),
                colors = SwitchDefaults.colors(
                    checkedThumbColor = YooTheme.colors.theme.tint,
                    checkedTrackColor = YooTheme.colors.theme.tintFade,
                ),
                enabled = enabled,
                onCheckedChange = null,
            )
        }

        // The divider is a child of the same Box, so it shares the row's fixed height and start
        // padding.
        if (showDivider) {
            ListItemDivider()
        }
    }
}


/**
 * Called as ItemSwitchHtmlView("A", onClick = {}), it gives an unchecked, enabled row with no
 * divider; a null textStyle becomes YooTheme.typography.body.
 */
@Composable
fun ItemSwitchHtmlView(
    title: String,
    modifier: Modifier = Modifier,
    checked: Boolean = false,
    enabled: Boolean = true,
    showDivider: Boolean = false,
    textStyle: TextStyle? = null,
    onClick: () -> Unit,
) {
    ItemSwitchHtml(
        title = title,
        modifier = modifier,
        checked = checked,
        enabled = enabled,
        showDivider = showDivider,
        textStyle = textStyle ?: YooTheme.typography.body,
        onClick = onClick,
    )
}

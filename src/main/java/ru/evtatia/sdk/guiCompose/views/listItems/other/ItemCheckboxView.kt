/*
 * Draws a checkbox row whose whole surface is the touch target. The row doesn't hold the checked
 * state: onClick only reports the tap, and the caller must flip isChecked to change the mark.
 */
package ru.evtatia.sdk.guiCompose.views.listItems.other

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import ru.evtatia.sdk.guiCompose.theme.YooTheme

/**
 * A list row with a checkbox and its text; a tap anywhere on the row calls [onClick].
 */
@Composable
fun ItemCheckboxView(
    text: String,
    modifier: Modifier = Modifier,
    isChecked: Boolean,
    isEnabled: Boolean = true,
    style: TextStyle = YooTheme.typography.body,
    onClick: () -> Unit,
) {
    // Role.Checkbox tells accessibility services that the row acts as a checkbox. A disabled row
    // takes no taps.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(enabled = isEnabled, role = Role.Checkbox, onClick = onClick)
            .padding(horizontal = YooTheme.dimens.spaceM, vertical = YooTheme.dimens.spaceS),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With onCheckedChange null the box itself is not clickable, so a tap reaches the row's
        // handler and the row has a single target.
        Checkbox(
            checked = isChecked,
            onCheckedChange = null,
            enabled = isEnabled,
            colors = CheckboxDefaults.colors(checkedColor = YooTheme.colors.theme.tint),
        )
        Text(
            text = text,
            modifier = Modifier.padding(start = YooTheme.dimens.spaceS),
            style = style,
            color = YooTheme.colors.type.primary,
        )
    }
}

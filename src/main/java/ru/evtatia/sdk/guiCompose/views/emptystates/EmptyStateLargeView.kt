/*
 * Lays out a centred empty state: an icon, a title and a description in one column, with a
 * full-width action button at the bottom. The caller's modifier sets the column's size and place.
 * Every colour, text style and gap comes from the theme, so a theme change restyles the view
 * without any change here. The gaps come from top padding on each child, not from the column's
 * arrangement.
 */
package ru.evtatia.sdk.guiCompose.views.emptystates

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import views.buttons.PrimaryButtonView

/**
 * A large empty state: an icon, a title and a description, centred, with one action button below.
 */
@Composable
fun EmptyStateLargeView(
    modifier: Modifier = Modifier,
    icon: ImageVector,
    title: String,
    description: String,
    actionTitle: String,
    onActionClick: () -> Unit
) {
    // The centring only shows when the caller's modifier gives the column more height than its
    // children need.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon is decorative: it has no content description, so screen readers skip it.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(56.dp),
            tint = YooTheme.colors.type.secondary
        )
        Text(
            text = title,
            modifier = Modifier.padding(top = YooTheme.dimens.spaceL),
            style = YooTheme.typography.title2,
            color = YooTheme.colors.type.primary,
            textAlign = TextAlign.Center
        )
        Text(
            text = description,
            modifier = Modifier.padding(top = YooTheme.dimens.spaceS),
            style = YooTheme.typography.body,
            color = YooTheme.colors.type.secondary,
            textAlign = TextAlign.Center
        )
        // fillMaxWidth stretches the button to the column's width, which is the widest child's
        // unless the caller's modifier sets a width.
        PrimaryButtonView(
            text = actionTitle,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = YooTheme.dimens.spaceL),
            onClick = onActionClick
        )
    }
}

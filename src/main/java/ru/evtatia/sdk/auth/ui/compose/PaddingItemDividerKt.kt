/*
 * Draws a 1 dp horizontal line in the theme's divider color. It is inset from the start and has
 * space above and below, with each gap defaulting to theme spacing.
 */
package ru.evtatia.sdk.auth.ui.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import androidx.compose.ui.unit.dp
import ru.evtatia.sdk.guiCompose.theme.YooTheme

@Composable
fun PaddingItemDivider(
                       paddingStart: Dp = YooTheme.dimens.spaceM,
                       paddingTop: Dp = YooTheme.dimens.spaceXS,
                       paddingBottom : Dp = YooTheme.dimens.spaceXS,
               ) {
  // Only start, top and bottom padding are set, so the line runs all the way to the parent's end
  // edge.
  Divider(
      modifier = Modifier.padding(start = paddingStart, top = paddingTop, bottom = paddingBottom),
      color = YooTheme.colors.background.divider,
      thickness = 1.dp
  )
}

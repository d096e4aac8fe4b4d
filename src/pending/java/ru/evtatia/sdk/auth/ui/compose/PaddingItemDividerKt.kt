package ru.evtatia.sdk.auth.ui.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import ru.evtatia.sdk.guiCompose.theme.AppTheme

/**
 * Has no end padding, so the divider always runs to the trailing edge; only the start inset and
 * vertical gaps can be changed.
 */
@Composable
fun PaddingItemDivider(
                       paddingStart: Dp = AppTheme.dimens.dividerPaddingStart,
                       paddingTop: Dp = AppTheme.dimens.spaceXS,
                       paddingBottom : Dp = AppTheme.dimens.spaceXS,
               ) {
  Divider(
      modifier = Modifier.padding(start = paddingStart, top = paddingTop, bottom = paddingBottom),
      color = AppTheme.colors.border.primary,
      thickness = AppTheme.dimens.dividerThickness
  )
}

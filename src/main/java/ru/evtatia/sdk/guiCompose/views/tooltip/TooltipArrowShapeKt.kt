/*
 * Compose previews that draw TooltipArrowShape in white at the theme's tooltip arrow width and
 * height, one preview for Bottom and one for Top. The JvmName annotation sets the name of the
 * generated class that holds these top-level functions to TooltipArrowShapeKt.
 */
@file:JvmName("TooltipArrowShapeKt")

package ru.evtatia.sdk.guiCompose.views.tooltip

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import ru.evtatia.sdk.guiCompose.theme.YooTheme

/**
 * Shows the Bottom variant: a triangle with its apex at top center and its base along the bottom
 * edge.
 */
@Preview
@Composable
private fun TooltipArrowShapeBottomSample() {
    Box(
        modifier = Modifier
            .size(
                width = YooTheme.dimens.tooltipArrowWidth,
                height = YooTheme.dimens.tooltipArrowHeight
            )
            .background(color = Color.White, shape = TooltipArrowShape(TooltipDirection.Bottom))
    )
}

/**
 * Shows the Top variant: the mirrored triangle, with its apex at bottom center and its base along
 * the top edge.
 */
@Preview
@Composable
private fun TooltipArrowShapeTopSample() {
    Box(
        modifier = Modifier
            .size(
                width = YooTheme.dimens.tooltipArrowWidth,
                height = YooTheme.dimens.tooltipArrowHeight
            )
            .background(color = Color.White, shape = TooltipArrowShape(TooltipDirection.Top))
    )
}

package ru.evtatia.sdk.guiCompose.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

/**
 * The current values of [YooTheme]: the colours, dimensions and typography that it provides.
 */
object YooTheme {
    val colors: YooColors
        @Composable @ReadOnlyComposable get() = LocalYooColors.current

    val dimens: Dimens
        @Composable @ReadOnlyComposable get() = LocalYooDimens.current

    val typography: Typography
        @Composable @ReadOnlyComposable get() = LocalYooTypography.current
}

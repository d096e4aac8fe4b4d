/*
 * Wraps content in a ripple configuration chosen by a RippleType, so ripples inside content use it
 * unless a nested provider overrides it.
 */
package theme

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalRippleConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import ru.evtatia.sdk.guiCompose.theme.RippleType

/**
 * Здесь определяем цвета для ripple эффектов. Ripple эффекты задаются через
 * composition local провайдеры. Поэтому здесь мы создаем провайдер.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun RippleTheme(
    type: RippleType = RippleType.Colored,
    content: @Composable () -> Unit
) {
    // This when is used as an expression and has no else branch, so it must cover every
    // RippleType; adding a new type requires a branch here.
    CompositionLocalProvider(
        LocalRippleConfiguration provides
            when (type) {
                RippleType.Default -> AccessibilityListener.defaultRipple()

                RippleType.Inverse -> AccessibilityListener.inverseRipple()

                // Colored is the parameter default, so callers passing no type end up here.
                RippleType.Colored -> AccessibilityListener.coloredRipple()

                RippleType.AlwaysWhite -> AccessibilityListener.alwaysWhiteRipple()

                RippleType.AlwaysBlack -> AccessibilityListener.alwaysBlackRipple()
            },
        content = content
    )
}

/*
 * Builds the app's top bars from the Material TopAppBar and sets their height shadow, padding,
 * ripple style and content colors. The two public TopBarDefault overloads are the entry points,
 * and both pass dark = false. The slot-based overload calls TopBar directly. The string overload
 * goes through TitleTopBar, which turns the text into a styled single-line title. TopBar lays out
 * an optional clickable navigation icon, a title area that fills the remaining width, and an
 * end-aligned row of actions.
 */
@file:JvmName("TopBarKt")

package ui.topbar

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import resources.Drawables
import ru.evtatia.sdk.guiCompose.theme.RippleType
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import theme.RippleTheme

/**
 * Adapts a plain string into TopBar's title slot. A null title leaves the slot empty, so the
 * actions still sit at the end behind an empty weighted area.
 */
@Composable
internal fun TitleTopBar(
    title: String?,
    modifier: Modifier,
    painter: Painter?,
    contentDescription: String?,
    onClick: () -> Unit,
    actions: @Composable RowScope.() -> Unit,
    backgroundColor: Color,
    contentColor: Color,
    elevated: Boolean,
    dark: Boolean
) {
    TopBar(
        backgroundColor = backgroundColor,
        contentColor = contentColor,
        modifier = modifier,
        painter = painter,
        contentDescription = contentDescription,
        onClick = onClick,
        title = {
            title?.let {
                // The title is one line and cut with an ellipsis when too long. The end padding
                // keeps a gap of spaceM between a long title and the actions row.
                Text(
                    text = it,
                    style = YooTheme.typography.title3,
                    // Dark bars keep the content color for the title; others use the theme's text color
                    color = if (dark) contentColor else YooTheme.colors.type.primary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    modifier = Modifier
                        .testTag("TopBar.title")
                        .padding(end = YooTheme.dimens.spaceM)
                )
            }
        },
        actions = actions,
        elevated = elevated,
        dark = dark
    )
}

/**
 * Core layout shared by both public overloads. The dark flag selects the ripple type here, and
 * TitleTopBar also uses it for the title color.
 */
@Composable
internal fun TopBar(
    modifier: Modifier,
    painter: Painter?,
    contentDescription: String?,
    onClick: () -> Unit,
    title: @Composable RowScope.() -> Unit,
    actions: @Composable RowScope.() -> Unit,
    backgroundColor: Color,
    contentColor: Color,
    elevated: Boolean,
    dark: Boolean
) {
  // Elevation is spaceless 0.dp unless elevated is true. The horizontal content padding of spaceM
  // applies on both sides of the whole row.
  TopAppBar(
      modifier = modifier.testTag("TopBar.root"),
      backgroundColor = backgroundColor,
      contentColor = contentColor,
      elevation = if (elevated) YooTheme.dimens.elevationXS else 0.dp,
      contentPadding = PaddingValues(horizontal = YooTheme.dimens.spaceM)
  ) {
      // A dark bar uses AlwaysBlack ripples, and any other bar uses Colored ripples, for every
      // clickable element inside.
      RippleTheme(if (dark) RippleType.AlwaysBlack else RippleType.Colored) {
          // Sets contentColor at full alpha for the icon, the title and the actions, whatever
          // alpha the enclosing app bar would otherwise supply.
          CompositionLocalProvider(
              LocalContentColor provides contentColor,
              LocalContentAlpha provides 1f
          ) {
              // The navigation icon and its spacer appear only when a painter is given. The icon's
              // unbounded ripple can extend past the icon's own bounds.
              if (painter != null) {
                  Icon(
                      painter = painter,
                      contentDescription = contentDescription,
                      modifier = Modifier
                          .testTag("TopBar.navigation")
                          .clickable(
                              interactionSource = remember { MutableInteractionSource() },
                              indication = ripple(bounded = false),
                              onClick = onClick
                          )
                  )
                  // Separates the navigation icon from the title. Without an icon there is no
                  // spacer, so the title starts right at the bar's padding.
                  Spacer(Modifier.padding(end = YooTheme.dimens.spaceM))
              }
              // Title takes the remaining width, actions are laid out after it
              Row(
                  modifier = Modifier.weight(1f),
                  verticalAlignment = Alignment.CenterVertically
              ) {
                  title()
              }
              // The actions are spaced spaceM apart and pushed to the end of the bar, after the
              // weighted title area.
              Row(
                  horizontalArrangement = Arrangement.spacedBy(YooTheme.dimens.spaceM, Alignment.End),
                  verticalAlignment = Alignment.CenterVertically,
                  content = actions
              )
          }
      }
  }
}

/**
 * Slot-based public variant that always renders a light bar. By default it shows the back icon
 * with a remembered no-op click, and passing painter = null removes the navigation icon entirely.
 */
@Composable
@JvmName("TopBarDefault")
fun TopBarDefault(
    modifier: Modifier = Modifier,
    painter: Painter? = painterResource(Drawables.backIcon),
    contentDescription: String? = null,
    onClick: () -> Unit = remember { {} },
    title: @Composable RowScope.() -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
    backgroundColor: Color = YooTheme.colors.background.card,
    contentColor: Color = YooTheme.colors.type.primary,
    elevated: Boolean = false
) {
    TopBar(
        modifier = modifier,
        painter = painter,
        contentDescription = contentDescription,
        onClick = onClick,
        title = title,
        actions = actions,
        backgroundColor = backgroundColor,
        contentColor = contentColor,
        elevated = elevated,
        dark = false
    )
}

/**
 * String-title public variant with the same defaults, which always passes dark = false. The
 * separate JvmName keeps the two overloads under distinct names on the JVM.
 */
@Composable
@JvmName("TitleTopBarDefault")
fun TopBarDefault(
    title: String,
    modifier: Modifier = Modifier,
    painter: Painter? = painterResource(Drawables.backIcon),
    contentDescription: String? = null,
    onClick: () -> Unit = remember { {} },
    actions: @Composable RowScope.() -> Unit = {},
    backgroundColor: Color = YooTheme.colors.background.card,
    contentColor: Color = YooTheme.colors.type.primary,
    elevated: Boolean = false
) {
    TitleTopBar(
        modifier = modifier,
        painter = painter,
        contentDescription = contentDescription,
        onClick = onClick,
        title = title,
        actions = actions,
        backgroundColor = backgroundColor,
        contentColor = contentColor,
        elevated = elevated,
        dark = false
    )
}

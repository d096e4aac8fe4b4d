/*
 * Renders a full-screen information page: a scrolling title and body text above a bottom close
 * button, inside a Scaffold whose top bar has an empty title. The top bar click and the button
 * both call the same onBack callback. The caller therefore owns navigation, and the screen keeps
 * no state of its own. The scrolling text column fills whatever height the button leaves, so the
 * button stays at the bottom.
 */
package ru.evtatia.sdk.auth.identification.info.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ui.topbar.TopBarDefault
import views.buttons.PrimaryButtonView

/**
 * Every string comes from resources, and every color, spacing and text style comes from YooTheme,
 * so the look follows the theme.
 */
@Composable
internal fun IdentificationInfoScreen(
    onBack: () -> Unit
) {
    // systemBarsPadding keeps content clear of the system bars, and the padding handed to content
    // offsets it below the top bar.
    Scaffold(
        modifier = Modifier.systemBarsPadding(),
        topBar = {
            TopBarDefault(
                title = "",
                onClick = onBack
            )
        },
        backgroundColor = YooTheme.colors.background.default,
        content = { padding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
            ) {
                // weight(1f) gives this column all the height left after the button is measured.
                // Long text then scrolls here instead of pushing the button off screen.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                ) {
                    Text(
                        text = stringResource(id = R.string.auth_identification_info_title),
                        modifier = Modifier.padding(horizontal = YooTheme.dimens.spaceM),
                        style = YooTheme.typography.title1
                    )
                    Text(
                        text = stringResource(id = R.string.auth_identification_info_text),
                        modifier = Modifier.padding(
                            start = YooTheme.dimens.spaceM,
                            top = YooTheme.dimens.spaceS,
                            end = YooTheme.dimens.spaceM
                        ),
                        style = YooTheme.typography.body.copy(
                            color = YooTheme.colors.type.secondary
                        )
                    )
                }


                // This uses the same onBack as the top bar, so closing and going back behave
                // alike.
                PrimaryButtonView(
                    text = stringResource(id = R.string.auth_identification_info_close_button_action),
                    modifier = Modifier
                        .padding(
                            start = YooTheme.dimens.spaceM,
                            top = YooTheme.dimens.spaceL,
                            end = YooTheme.dimens.spaceM,
                            bottom = YooTheme.dimens.spaceM
                        )
                        .fillMaxWidth(),
                    onClick = onBack
                )
            }
        }
    )
}

/*
 * Renders the body of the accept-terms screen as a callable object whose invoke receives the
 * scaffold's padding. It lays out a scrolling block above a fixed action button. The block holds
 * the title, the description and, when the config has one, a partner SDK version line. All texts
 * come from the nullable remote config, the button's loading flag comes from the content state,
 * and taps go to the supplied callback.
 */
package ru.evtatia.sdk.auth.acceptTerms.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.text.ClickableHtmlText
import views.buttons.PrimaryButtonView

/**
 * Keeps no state beyond its constructor values; the screen builds a new instance each time its
 * content slot composes and invokes it straight away.
 */
internal class AcceptTermsContent(
    private val remoteConfig: RemoteConfig?,
    private val state: AcceptTermsUiState.Content,
    private val onActionClick: () -> Unit,
    private val config: Config
) {

    @Composable
    internal operator fun invoke(padding: PaddingValues) {
        // The outer column applies the scaffold padding so the body starts below the top bar and
        // stays within the scaffold's content area.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives this scrolling column only the height left over after the button is
            // measured, so long text scrolls instead of pushing the button off screen.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // With a null remote config or a missing field, orEmpty yields an empty string, so
                // the title is still laid out but blank.
                Text(
                    text = remoteConfig?.acceptTermsScreenTitle.orEmpty(),
                    modifier = Modifier.padding(horizontal = YooTheme.dimens.spaceM),
                    style = YooTheme.typography.title1
                )
                // Only horizontal and top padding are set here; the vertical gap after the
                // description comes from the next element's top padding or the button's spaceL.
                ClickableHtmlText(
                    text = remoteConfig?.acceptTermsScreenDescription.orEmpty(),
                    modifier = Modifier.padding(start = YooTheme.dimens.spaceM, end = YooTheme.dimens.spaceM, top = YooTheme.dimens.spaceM),
                    style = YooTheme.typography.body.copy(color = YooTheme.colors.type.secondary)
                )
                val version = config.partnerCardsSdkVersion
                // The version line is composed only when the config supplies a version; with null
                // the scrolling block ends at the description.
                if (version != null) {
                    Text(
                        text = stringResource(AuthStrings.acceptTermsPartnerSdkVersion, version),
                        style = YooTheme.typography.caption1,
                        color = YooTheme.colors.type.secondary,
                        modifier = Modifier.padding(start = YooTheme.dimens.spaceM, end = YooTheme.dimens.spaceM, top = YooTheme.dimens.spaceS)
                    )
                }
            }

            // Sits outside the scrolling column, so it is always visible; state.isProgress is
            // passed as its loading flag.
            PrimaryButtonView(
                text = remoteConfig?.acceptTermsScreenActionText.orEmpty(),
                modifier = Modifier
                    .padding(
                        start = YooTheme.dimens.spaceM,
                        end = YooTheme.dimens.spaceM,
                        bottom = YooTheme.dimens.spaceM,
                        top = YooTheme.dimens.spaceL
                    )
                    .fillMaxWidth(),
                isLoading = state.isProgress,
                onClick = onActionClick
            )
        }
    }
}

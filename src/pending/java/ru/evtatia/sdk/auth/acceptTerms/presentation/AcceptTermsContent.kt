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
import resources.getString
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.guiCompose.views.text.clickableHtmlText
import theme.AppTheme
import buttons.primaryButtonView

/**
 * Renders the accept-terms body: scrollable texts above an action button. All texts come from
 * remoteConfig. When it is null, the title, description and button label are empty strings.
 */
internal class AcceptTermsContent(
    private val remoteConfig: RemoteConfig?,
    private val state: AcceptTermsState,
    private val onActionClick: () -> Unit,
    private val config: Config
) {

    @Composable
    internal operator fun invoke(padding: PaddingValues) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives this column only the height left after the button. Long text
            // therefore scrolls while the button stays at the bottom.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = remoteConfig?.acceptTermsScreenTitle.orEmpty(),
                    modifier = Modifier.padding(horizontal = AppTheme.dimens.contentSpacing),
                    style = AppTheme.typography.title
                )
                clickableHtmlText(
                    html = remoteConfig?.acceptTermsScreenDescription.orEmpty(),
                    modifier = Modifier.padding(start = AppTheme.dimens.contentSpacing, end = AppTheme.dimens.contentSpacing, top = AppTheme.dimens.contentSpacing),
                    style = AppTheme.typography.body.copy(color = AcceptTermsTextColors.getDescriptionColor(AppTheme))
                )
                // The version caption is shown only when partnerCardsSdkVersion is set. It uses
                // captionSpacing as its top gap instead of contentSpacing.
                val version = config.partnerCardsSdkVersion
                if (version != null) {
                    Text(
                        text = getString(AuthStrings.acceptTermsPartnerSdkVersion, version),
                        style = AppTheme.typography.caption,
                        color = AppTheme.colors.text.caption,
                        modifier = Modifier.padding(start = AppTheme.dimens.contentSpacing, end = AppTheme.dimens.contentSpacing, top = AppTheme.dimens.captionSpacing)
                    )
                }
            }

            // This button sits outside the scrolling column, so scrolling never moves it off
            // screen. isLoading follows state.isLoading.
            primaryButtonView(
                text = remoteConfig?.acceptTermsScreenActionText.orEmpty(),
                modifier = Modifier
                    .padding(
                        start = AppTheme.dimens.contentSpacing,
                        end = AppTheme.dimens.contentSpacing,
                        bottom = AppTheme.dimens.contentSpacing,
                        top = AppTheme.dimens.buttonSpacing
                    )
                    .fillMaxWidth(),
                isLoading = state.isLoading,
                onClick = onActionClick
            )
        }
    }
}

/*
 * Lays out the email-change success sheet inside a ColumnScope: an optional title naming the
 * email, a fixed body text and a full-width button that calls onDismiss. The title appears only
 * when data.email is non-null, and data.userHadEmail picks which of two title strings is used.
 * Padding uses the theme's spaceM and spaceL values, so the three parts share the same side edges.
 */
package ru.evtatia.sdk.auth.passport.presentation.bottomSheets

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.platform.testTag
import views.buttons.PrimaryButtonView
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.guiCompose.theme.YooTheme

internal class ChangeEmailSuccessBottomSheetContent(
    val data: ChangeEmailSuccessBottomSheetData,
    val onDismiss: () -> Unit,
) {
    @Composable
    internal fun ColumnScope.content() {
        // With a null email, neither the title nor its test tag is emitted, so the body comes
        // first in the column and still keeps its spaceL top padding.
        data.email?.let { email ->
            val titleModifier = Modifier
                .testTag("ChangeEmailSuccessBottomSheetTestTags.titleText")
                .fillMaxWidth()
                .padding(
                    start = YooTheme.dimens.spaceM,
                    end = YooTheme.dimens.spaceM,
                    top = YooTheme.dimens.spaceM
                )

            Text(
                modifier = titleModifier,
                text = if (data.userHadEmail) {
                    stringResource(AuthStrings.changeEmailSuccessTitleUpdated, email)
                } else {
                    stringResource(AuthStrings.changeEmailSuccessTitleAdded, email)
                },
                style = YooTheme.typography.title3,
            )
        }

        // The top padding is spaceL rather than the title's spaceM, which gives a larger gap under
        // the title; the bottom spaceM separates the body from the button.
        val bodyModifier = Modifier
            .fillMaxWidth()
            .padding(
                start = YooTheme.dimens.spaceM,
                top = YooTheme.dimens.spaceL,
                end = YooTheme.dimens.spaceM,
                bottom = YooTheme.dimens.spaceM
            )

        Text(
            modifier = bodyModifier,
            text = stringResource(AuthStrings.changeEmailSuccessText),
            style = YooTheme.typography.body,
        )

        val buttonModifier = Modifier
            .fillMaxWidth()
            .padding(
                start = YooTheme.dimens.spaceM,
                end = YooTheme.dimens.spaceM,
                bottom = YooTheme.dimens.spaceM
            )

        // The button calls the same onDismiss as the sheet's own dismissal, so closing by either
        // route ends the same way.
        PrimaryButtonView(
            modifier = buttonModifier,
            text = stringResource(AuthStrings.successBottomSheetButton),
            onClick = onDismiss,
        )
    }
}

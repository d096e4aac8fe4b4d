/*
 * Lays out the phone-change success sheet in a ColumnScope: a title built from data.phone, a fixed
 * body text and a full-width button that calls onDismiss. Unlike the email sheet, a single title
 * string is used no matter what the user had before. Padding uses the theme's spaceM and spaceL
 * values, so the title, body and button share the same side edges.
 */
package ru.evtatia.sdk.auth.passport.presentation.bottomSheets

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import views.buttons.PrimaryButtonView
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.guiCompose.theme.YooTheme

internal class ChangePhoneSuccessBottomSheetContent(
    val data: ChangePhoneSuccessBottomSheetData,
    val onDismiss: () -> Unit,
) {
    /**
     * Can only be called with a ColumnScope receiver and this object in scope; the sheet wrapper
     * provides both through with(content).
     */
    @Composable
    internal fun ColumnScope.content() {
        // The title is shown only when data.phone is non-null. Its value fills the
        // changePhoneSuccessTitle format argument.
        data.phone?.let { event ->
            val titleModifier = Modifier
                .testTag("ChangePhoneSuccessBottomSheetTestTags.titleText")
                .fillMaxWidth()
                .padding(
                    start = YooTheme.dimens.spaceM,
                    end = YooTheme.dimens.spaceM,
                    top = YooTheme.dimens.spaceM
                )

            Text(
                modifier = titleModifier,
                text = stringResource(AuthStrings.changePhoneSuccessTitle, event),
                style = YooTheme.typography.title3,
            )
        }

        // The spaceL top padding gives a larger gap under the title; when data.phone is null and
        // no title is drawn, it becomes the gap above the body.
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
            text = stringResource(AuthStrings.changePhoneSuccessText),
            style = YooTheme.typography.body,
        )

        val buttonModifier = Modifier
            .fillMaxWidth()
            .padding(
                start = YooTheme.dimens.spaceM,
                end = YooTheme.dimens.spaceM,
                bottom = YooTheme.dimens.spaceM
            )

        // The button only dismisses and sends nothing back, so the caller sees the same callback
        // as when the sheet is swiped away.
        PrimaryButtonView(
            modifier = buttonModifier,
            text = stringResource(AuthStrings.successBottomSheetButton),
            onClick = onDismiss,
        )
    }
}

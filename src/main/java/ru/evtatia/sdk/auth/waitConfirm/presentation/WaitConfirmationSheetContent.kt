/*
 * Lays out the sheet body: a title, a subtitle, a message with the remaining time, and a cancel
 * button. The message text comes from a State owned by the caller, so updates there recompose this
 * content. Pressing the button calls the same onDismiss that closes the sheet.
 */
package ru.evtatia.sdk.auth.waitConfirm.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import views.buttons.PrimaryButtonView

/**
 * The class keeps the State object rather than its value, so the value is read inside invoke and
 * stays current.
 */
internal class WaitConfirmationSheetContent(
    private val onDismiss: () -> Unit,
    private val messageState: State<String>
) {
    @Composable
    operator fun invoke() {
        Column(Modifier.padding(YooTheme.dimens.spaceM), verticalArrangement = Arrangement.Center) {
            Text(
                stringResource(AuthStrings.waitConfirmationTitle),
                Modifier.fillMaxWidth(),
                style = YooTheme.typography.title3
            )
            Text(
                stringResource(AuthStrings.waitConfirmationSubtitle),
                Modifier
                    .fillMaxWidth()
                    .padding(top = YooTheme.dimens.spaceM),
                style = YooTheme.typography.body
            )
            Text(
                stringResource(AuthStrings.waitConfirmationMessage, messageState.value),
                Modifier
                    .fillMaxWidth()
                    .padding(top = YooTheme.dimens.spaceS),
                style = YooTheme.typography.body
            )
        }
        // The button sits after the Column, not inside it, so its position depends on the layout
        // scope that invoke is called from.
        PrimaryButtonView(
            text = stringResource(AuthStrings.waitConfirmationCancel),
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = YooTheme.dimens.spaceM,
                    end = YooTheme.dimens.spaceM,
                    bottom = YooTheme.dimens.spaceM
                ),
            onClick = onDismiss
        )
    }
}

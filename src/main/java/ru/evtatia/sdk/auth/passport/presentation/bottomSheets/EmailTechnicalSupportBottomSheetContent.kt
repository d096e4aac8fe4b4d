/*
 * Lays out the support sheet: data.explanationText in the secondary text colour, and a button that
 * leads to the support form. A click closes the sheet first, then asks Android to view
 * supportFormUrl. If no activity handles that intent, an error Notice with the openLinkError text
 * is sent to the notices channel instead.
 */
package ru.evtatia.sdk.auth.passport.presentation.bottomSheets

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import views.buttons.PrimaryButtonView
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.theme.YooTheme

internal class EmailTechnicalSupportBottomSheetContent(
    val data: EmailTechnicalSupportBottomSheetData,
    val onDismiss: () -> Unit,
    val context: Context,
    val notices: Channel<Notice>,
) {
    @Composable
    internal fun ColumnScope.content() {
        val bodyModifier = Modifier
            .fillMaxWidth()
            .padding(
                start = YooTheme.dimens.spaceM,
                top = YooTheme.dimens.spaceM,
                end = YooTheme.dimens.spaceM,
                bottom = YooTheme.dimens.spaceM
            )

        // Unlike the success sheets, this text comes straight from data and not from a string
        // resource, so it is shown exactly as the caller supplies it.
        Text(
            modifier = bodyModifier,
            text = data.explanationText,
            style = YooTheme.typography.body.copy(
                color = YooTheme.colors.type.secondary
            ),
        )

        val buttonModifier = Modifier
            .fillMaxWidth()
            .padding(
                start = YooTheme.dimens.spaceM,
                end = YooTheme.dimens.spaceM,
                bottom = YooTheme.dimens.spaceM
            )

        PrimaryButtonView(
            modifier = buttonModifier,
            text = stringResource(AuthStrings.technicalSupportButton),
            onClick = { openSupportForm(onDismiss, context, notices) },
        )
    }

    private fun openSupportForm(
        onDismiss: () -> Unit,
        context: Context,
        notices: Channel<Notice>,
    ) {
        // The sheet is dismissed before the launch attempt, so it closes even when the link cannot
        // be opened, and any error notice appears afterwards.
        onDismiss()
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(supportFormUrl)
            }
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No app can open the form link, so show a notice instead
            val noticeText = context.getString(AuthStrings.openLinkError)
            // trySend returns at once without suspending, which a plain click callback needs; its
            // result is not checked.
            notices.trySend(Notice.error(noticeText))
        }
    }
}

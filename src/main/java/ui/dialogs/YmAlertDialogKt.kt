package ui.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import views.buttons.FlatAlertButtonView
import views.buttons.FlatButtonView

@Composable
fun SetAlertButton(
    text: String,
    testTag: String,
    isAlert: Boolean,
    onCLick: () -> Unit
) {
    // Both variants are always enabled; isAlert chooses only the visual style.
    if (isAlert) FlatAlertButtonView(
        text = text,
        modifier = Modifier.testTag(testTag),
        enabled = true,
        onClick = onCLick
    ) else FlatButtonView(
        text = text,
        modifier = Modifier.testTag(testTag),
        enabled = true,
        onClick = onCLick
    )
}

/**
 * Common alert dialog.
 *
 * @param modifier Applies a [Modifier] to the whole dialog element.
 * @param title text of the title. Dialog will not display title if it is null or empty.
 * @param message text of the message. Dialog will not display message if it is null or empty.
 * @param positiveText text of the positive button.
 * Dialog will not display positive button if the positive text is null or empty.
 * @param negativeText text of the negative button.
 * Dialog will not display negative button if the negative text is null or empty.
 * @param isPositiveEnabled Shows the positive button in alert style.
 * @param isNegativeEnabled Shows the negative button in alert style.
 * @param onPositiveClick The action callback.
 * @param onNegativeClick The dismiss callback.
 * @param onDismissRequest The callback for dialog hide, called on back press and after a button click.
 */
@Composable
fun YmAlertDialog(
    modifier: Modifier = Modifier,
    title: String? = null,
    message: String? = null,
    positiveText: String? = null,
    negativeText: String? = null,
    isPositiveEnabled: Boolean = false,
    isNegativeEnabled: Boolean = false,
    onPositiveClick: () -> Unit = {},
    onNegativeClick: () -> Unit = {},
    onDismissRequest: () -> Unit,
) {
    val configuration = LocalConfiguration.current
    // Screens from 360 to 600 dp wide, both ends included, get the fixed theme width; narrower or
    // wider screens scale with the screen, so a 700 dp screen gives (dpPerWidth * 700).dp.
    val dialogWidth = with(configuration.screenWidthDp) {
        when (this) {
            in 360..600 -> YooTheme.dimens.ymAlertDialogWidth
            else -> (YooTheme.dimens.ymAlertDialogWidthProportion * this).dp
        }
    }

    // Taps outside the dialog are ignored, so only back press or a button closes it. Back press
    // calls onDismissRequest alone, never onNegativeClick or onPositiveClick.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnClickOutside = false
        )
    ) {
        Column(
            modifier = modifier
                .width(dialogWidth)
                .background(
                    color = YooTheme.colors.background.card,
                    shape = RoundedCornerShape(YooTheme.dimens.radiusDialog)
                )
                .padding(
                    top = YooTheme.dimens.spaceXL,
                    bottom = YooTheme.dimens.spaceM
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null or empty title is skipped entirely, so its bottom padding is not added
            // either.
            if (!title.isNullOrEmpty()) {
                Text(
                    text = title,
                    style = YooTheme.typography.title3,
                    modifier = Modifier
                        .testTag("YmAlertDialog.title")
                        .padding(
                            start = YooTheme.dimens.spaceXL,
                            end = YooTheme.dimens.spaceXL,
                            bottom = YooTheme.dimens.spaceM
                        ),
                )
            }
            // A null or empty message is skipped with its padding, as with the title.
            if (!message.isNullOrEmpty()) {
                Text(
                    text = message,
                    color = YooTheme.colors.type.secondary,
                    style = YooTheme.typography.body,
                    modifier = Modifier
                        .testTag("YmAlertDialog.text")
                        .padding(
                            start = YooTheme.dimens.spaceXL,
                            end = YooTheme.dimens.spaceXL,
                            bottom = YooTheme.dimens.spaceM,
                        ),
                )
            }
            // The negative button is added first, so with End arrangement the positive button sits
            // rightmost. If both texts are null or empty, the row stays empty and only back press
            // can close the dialog.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = YooTheme.dimens.spaceM, vertical = 0.dp),
                horizontalArrangement = Arrangement.spacedBy(
                    YooTheme.dimens.spaceM,
                    Alignment.End
                ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (!negativeText.isNullOrEmpty()) {
                    // Keyed on both callbacks so that new lambdas from the caller replace the
                    // cached one. The button's own callback always runs before onDismissRequest.
                    val negativeClick = remember(onNegativeClick, onDismissRequest) {
                        { onNegativeClick(); onDismissRequest() }
                    }
                    SetAlertButton(
                        text = negativeText,
                        testTag = "YmAlertDialog.actionNegative",
                        isAlert = isNegativeEnabled,
                        onCLick = negativeClick
                    )
                }
                if (!positiveText.isNullOrEmpty()) {
                    // Same keying and order as the negative button: onPositiveClick first, then
                    // onDismissRequest.
                    val positiveClick = remember(onPositiveClick, onDismissRequest) {
                        { onPositiveClick(); onDismissRequest() }
                    }
                    SetAlertButton(
                        text = positiveText,
                        testTag = "YmAlertDialog.actionPositive",
                        isAlert = isPositiveEnabled,
                        onCLick = positiveClick
                    )
                }
            }
        }
    }
}

/*
 * Shows a modal bottom sheet that reports a social account binding, with a title line and one
 * full-width primary button, both spaced with theme dimensions. The sheet keeps no visibility
 * state of its own. The caller owns the SheetState and decides when to compose it. A button tap
 * and a dismissal of the sheet itself both call the same onDismiss. The preview shows the intended
 * wiring, where a flag composes the sheet and onDismiss hands closing to the sheet state's
 * dismiss.
 */
package ru.evtatia.sdk.auth.passport.presentation.bottomSheets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.YmModalBottomSheet
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.dismiss
import views.buttons.PrimaryButtonView

/**
 * The caller supplies the texts in data, so this function formats no strings itself.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SocialAccountBindingBottomSheet(
    data: SocialAccountBindingBottomSheetData,
    sheetState: SheetState,
    onDismiss: () -> Unit,
) {
    // The title is padded on every side, but the button has no top padding, so only the title's
    // bottom spacing separates the two.
    YmModalBottomSheet(
        sheetState = sheetState,
        onDismiss = onDismiss,
        content = {
            Text(
                text = data.title,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(all = YooTheme.dimens.spaceM),
                style = YooTheme.typography.title3,
            )

            PrimaryButtonView(data.actionText, modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = YooTheme.dimens.spaceM,
                    end = YooTheme.dimens.spaceM,
                    bottom = YooTheme.dimens.spaceM,
                ), onClick = onDismiss)
        }
    )
}


@OptIn(ExperimentalMaterial3Api::class)
@Composable
@Preview
private fun SocialAccountBindingBottomSheetPreview() {
    // This flag alone decides whether the sheet is in composition at all.
    var isSuccessShown by remember { mutableStateOf(false) }
    val sheetState = rememberModalBottomSheetState()
    val scope = rememberCoroutineScope()

    YooTheme {

        // The scaffold's content padding is applied first, so the centred box stays clear of any
        // scaffold bars.
        Scaffold {
            Box(
                Modifier
                    .padding(it)
                    .fillMaxSize()
                    .background(color = YooTheme.colors.background.default),
                contentAlignment = Alignment.Center,
            ) {
                PrimaryButtonView("Показать штору", onClick = {
                    isSuccessShown = true
                })
            }
        }

        if (isSuccessShown){
            // The title string resource takes one format argument, the provider name supplied
            // here.
            val data = SocialAccountBindingBottomSheetData(
                title = stringResource(id = R.string.auth_social_account_binding_success_dialog_title, "Сбер"),
                actionText = stringResource(id = R.string.auth_social_account_binding_success_dialog_action),
            )
            SocialAccountBindingBottomSheet(
                data,
                sheetState = sheetState,
                onDismiss = {
                    sheetState.dismiss(scope) {
                        // The flag is reset only inside the block passed to dismiss, not directly
                        // by onDismiss.
                        isSuccessShown = false
                    }
                },
            )
        }
    }
}

/*
 * Renders a modal bottom sheet with two ways to reach support, by email and by phone, plus a
 * preview that opens the sheet from a button. Each option calls onDismiss first and then its own
 * open callback, so the sheet is asked to close before the outside action starts. The phone number
 * is shown in a string resource after formatAndMaskNumber formats it. The caller owns both the
 * SheetState and the flag that decides whether the sheet is composed at all.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package ru.evtatia.sdk.auth.finishing.failure.presentation.bottomSheet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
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
import ru.evtatia.sdk.auth.utils.formatAndMaskNumber
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.YmModalBottomSheet
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.dismiss
import ru.evtatia.sdk.guiCompose.views.headlines.Headline
import ru.evtatia.sdk.guiCompose.views.listItems.icon.ItemImageIconView
import views.buttons.PrimaryButtonView

/**
 * The sheet shows whenever this function is composed, so a caller hides it by no longer composing
 * it, as the preview does; onDismiss goes both to the sheet and to each item's click.
 */
@Composable
fun SupportBottomSheet(
    supportPhone: String,
    sheetState: SheetState,
    onOpenEmail: () -> Unit,
    onOpenPhone: () -> Unit,
    onDismiss: () -> Unit
) {
    YmModalBottomSheet(
        sheetState = sheetState,
        onDismiss = onDismiss,
        content = {
            Headline(text = stringResource(R.string.auth_yandex_acquire_registration_support).uppercase())
            ItemImageIconView(
                title = stringResource(R.string.auth_contact_dialog_email),
                onClick = remember(onDismiss, onOpenEmail) {
                    {
                        onDismiss()
                        onOpenEmail()
                    }
                },
            )
            ItemImageIconView(
                title = stringResource(
                    R.string.auth_contact_dialog_phone,
                    supportPhone.formatAndMaskNumber()
                ),
                onClick = remember(onDismiss, onOpenPhone) {
                    {
                        onDismiss()
                        onOpenPhone()
                    }
                },
                modifier = Modifier.padding(bottom = YooTheme.dimens.spaceL)
            )
        }
    )
}

@Preview
@Composable
private fun SupportBottomSheetPreview() {
    // The sheet is composed only while this flag is true.
    var showSheet by remember { mutableStateOf(false) }
    val sheetState = rememberModalBottomSheetState()
    // This scope is handed to dismiss, which takes a scope to run its work.
    val coroutineScope = rememberCoroutineScope()

    YooTheme {
        Scaffold {
            Box(
                modifier = Modifier
                    .padding(it)
                    .fillMaxWidth()
                    .background(YooTheme.colors.background.default),
                contentAlignment = Alignment.Center
            ) {
                // The text is a literal used only in the preview; tapping the button sets the flag
                // that composes the sheet below.
                PrimaryButtonView(
                    text = "Показать шторку",
                    onClick = { showSheet = true },
                )
            }
        }
        if (showSheet) {
            SupportBottomSheet(
                supportPhone = "8-800-000-00-00",
                sheetState = sheetState,
                onOpenEmail = {},
                onOpenPhone = {},
                onDismiss = {
                    sheetState.dismiss(coroutineScope) {
                        // showSheet is cleared inside dismiss's callback rather
                        // than directly in onDismiss.
                        showSheet = false
                    }
                }
            )
        }
    }
}

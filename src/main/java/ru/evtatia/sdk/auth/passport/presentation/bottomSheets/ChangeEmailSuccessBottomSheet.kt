/*
 * Shows the success sheet after an email change by building a ChangeEmailSuccessBottomSheetContent
 * from the data and callback, then drawing it in YmModalBottomSheet with the same sheetState and
 * onDismiss.
 */
package ru.evtatia.sdk.auth.passport.presentation.bottomSheets

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.YmModalBottomSheet

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ChangeEmailSuccessBottomSheet(
    data: ChangeEmailSuccessBottomSheetData,
    sheetState: SheetState,
    onDismiss: () -> Unit,
) {
    val content = ChangeEmailSuccessBottomSheetContent(
        data = data,
        onDismiss = onDismiss,
    )

    YmModalBottomSheet(
        sheetState = sheetState,
        onDismiss = onDismiss,
        content = { with(content) { content() } },
    )
}

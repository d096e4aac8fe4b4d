/*
 * Shows a support sheet whose button opens a web form, and composes that form's URL from
 * AuthHosts.host. The composable reads the current Android Context and passes it, together with
 * the notices channel used for error messages, into EmailTechnicalSupportBottomSheetContent, then
 * draws that content inside YmModalBottomSheet.
 */
package ru.evtatia.sdk.auth.passport.presentation.bottomSheets

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.YmModalBottomSheet
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.auth.AuthHosts

/**
 * This top-level val is built once, when this file's class first loads. A later change to
 * AuthHosts.host is not reflected here.
 */
val supportFormUrl = "https://forms.${AuthHosts.host.value}/form/novyj-centr-avtorizacii-reshenie-problem"

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun EmailTechnicalSupportBottomSheet(
    data: EmailTechnicalSupportBottomSheetData,
    sheetState: SheetState,
    notices: Channel<Notice>,
    onDismiss: () -> Unit,
) {
    // LocalContext is read here, during composition, because the button's click handler runs
    // outside composition and cannot read it.
    val context = LocalContext.current
    val content = EmailTechnicalSupportBottomSheetContent(
        data = data,
        onDismiss = onDismiss,
        context = context,
        notices = notices
    )

    YmModalBottomSheet(
        sheetState = sheetState,
        onDismiss = onDismiss,
        content = { with(content) { content() } },
    )
}

/*
 * Shows a modal support sheet with an upper-cased title, an email row and a phone row. Each row's
 * click calls onDismiss first and then its own open callback, so the sheet is asked to close
 * before the email or phone action runs. The phone number is parsed with no default region, so
 * only numbers given in international form with a leading plus are reformatted.
 */
package ru.evtatia.sdk.auth.finishing.failure.presentation.bottomSheet

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.google.i18n.phonenumbers.PhoneNumberUtil
import components.ComplianceController
import listitems.drawItemValueIcon
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.utils.PhoneUtils
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.YmModalBottomSheet
import theme.AppTheme

@Suppress("LongMethod")
@Composable
fun SupportBottomSheet(
    supportPhone: String,
    sheetState: SheetState,
    onOpenEmail: () -> Unit,
    onOpenPhone: () -> Unit,
    onDismiss: () -> Unit,
) {
    // A dismiss request from the sheet itself goes to the same onDismiss that the rows call.
    YmModalBottomSheet(sheetState = sheetState, onDismissRequest = onDismiss) {
        ComplianceController.title(stringResource(AuthStrings.supportTitle).uppercase())
        drawItemValueIcon(
            value = stringResource(AuthStrings.supportEmail),
            onClick = {
                onDismiss()
                onOpenEmail()
            }
        )
        // Falls back to the raw number when it cannot be parsed
        val formattedPhone = runCatching { PhoneUtils.phoneNumberUtil.parse(supportPhone, null) }
            .map { PhoneUtils.phoneNumberUtil.format(it, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL) }
            .getOrDefault(supportPhone)

        // Only this last row gets the sheet's bottom padding.
        drawItemValueIcon(
            value = stringResource(AuthStrings.supportPhone, formattedPhone),
            modifier = Modifier
                .padding(bottom = AppTheme.dimens.sheetBottomPadding),
            onClick = {
                onDismiss()
                onOpenPhone()
            }
        )
    }
}

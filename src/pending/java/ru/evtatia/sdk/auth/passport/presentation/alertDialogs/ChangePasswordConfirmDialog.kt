package ru.evtatia.sdk.auth.passport.presentation.alertDialogs

import androidx.compose.runtime.Composable
import compat.resources.stringResource
import ru.evtatia.sdk.auth.AuthStrings
import ui.dialogs.YmAlertDialog

/**
 * Asks to confirm a password change. There is no negative-button callback, so the caller learns
 * the user declined only through onDismissRequest.
 */
@Composable
internal fun ChangePasswordConfirmDialog(
    onPositiveClick: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    YmAlertDialog(
        title = stringResource(AuthStrings.changePasswordTitle),
        text = stringResource(AuthStrings.changePasswordMessage),
        positiveButtonText = stringResource(AuthStrings.changePasswordPositiveButton),
        negativeButtonText = stringResource(AuthStrings.changePasswordNegativeButton),
        onPositiveClick = onPositiveClick,
        onDismissRequest = onDismissRequest,
    )
}

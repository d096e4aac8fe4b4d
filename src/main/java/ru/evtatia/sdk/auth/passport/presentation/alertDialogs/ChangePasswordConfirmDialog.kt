/*
 * Shows a confirmation alert before a password change, with its title, message and both button
 * labels taken from AuthStrings and both user actions handed to the caller.
 */
package ru.evtatia.sdk.auth.passport.presentation.alertDialogs

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ru.evtatia.sdk.auth.AuthStrings
import ui.dialogs.YmAlertDialog

@Composable
internal fun ChangePasswordConfirmDialog(
    onPositiveClick: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    // No extra logic runs on either callback here, so the caller owns what confirm and dismiss do,
    // including hiding this dialog.
    YmAlertDialog(
        title = stringResource(AuthStrings.changePasswordTitle),
        message = stringResource(AuthStrings.changePasswordMessage),
        positiveText = stringResource(AuthStrings.changePasswordPositiveButton),
        negativeText = stringResource(AuthStrings.changePasswordNegativeButton),
        onPositiveClick = onPositiveClick,
        onDismissRequest = onDismissRequest,
    )
}

/*
 * Shows an alert telling the user that a process has expired. The title and button text are fixed,
 * while the message depends on which process type ran out. The positive button and dismissal go
 * straight to the caller's callbacks.
 */
package ru.evtatia.sdk.auth.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ui.dialogs.YmAlertDialog
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper

@Composable
internal fun ExpireDialog(
    resourceMapper: ErrorMessageMapper,
    processType: ProcessType,
    onPositiveClick: () -> Unit,
    onDismissRequest: () -> Unit
) {
    YmAlertDialog(
        title = stringResource(AuthStrings.expireTitle),
        message = when (processType) {
            // Enrollment and registration share one message, LOGIN has its own, and any other
            // process type gets the default text. These messages are read through the mapper's
            // context, not through stringResource.
            ProcessType.ENROLLMENT, ProcessType.REGISTRATION -> {
                resourceMapper.context.getString(AuthStrings.enrollmentExpiredMessage)
            }

            ProcessType.LOGIN -> resourceMapper.context.getString(AuthStrings.loginExpiredMessage)

            else -> resourceMapper.context.getString(AuthStrings.defaultExpiredMessage)
        },
        onPositiveClick = onPositiveClick,
        positiveText = stringResource(AuthStrings.positiveButton),
        onDismissRequest = onDismissRequest
    )
}

/*
 * Shows notices from the given notice service in a snackbar host by handing both to NoticeHost.
 */
package ru.evtatia.sdk.auth.acceptTerms.presentation

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost

@Composable
fun AcceptTermsSnackbarContent(
    state: SnackbarHostState,
    service: NoticeService
) {
    NoticeHost(state, service)
}

package ru.evtatia.sdk.auth.password.create.presentation

import android.annotation.SuppressLint
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import ru.evtatia.sdk.guiCompose.views.notice.NoticeHost
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService

// Snackbar host content of the password create screen: shows the notices of the service
class PasswordCreateScreenContent(
    private val snackbarHostState: SnackbarHostState,
    private val noticeService: NoticeService

) {

    @SuppressLint("ComposableNaming")
    @Composable
    operator fun invoke(hostState: SnackbarHostState) {
        // Notices are shown in the state given to the constructor.
        NoticeHost(snackbarHostState, noticeService)
    }
}

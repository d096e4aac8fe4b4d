/*
 * Shows PasswordEnterScreen with fixed sample values, so the screen can be rendered without a view
 * model. The state is a non-loading Content with an empty value, the flow is an enrollment for the
 * WEBBANKIR product using remoteConfigWebbankir, and there is no account. Every callback is a
 * no-op.
 */
package ru.evtatia.sdk.auth.password.enter.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

import kotlinx.coroutines.channels.Channel

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.ui.compose.remoteConfigWebbankir
import ru.evtatia.sdk.auth.utils.ResourceMapper
import ru.evtatia.sdk.guiCompose.views.notice.Notice

@Composable
private fun PasswordEnterScreenPreview() {
    // Nothing in this function sends to the channel; it exists only to satisfy the screen's
    // parameter.
    val noticeChannel = remember { Channel<Notice>() }
    val context = LocalContext.current
    // The ResourceMapper is built from the current context, so its text comes from that context's
    // resources.
    PasswordEnterScreen(
        state = PasswordEnterUiState.Content(isLoading = false, value = ""),
        noticeChannel = noticeChannel,
        remoteConfig = remoteConfigWebbankir,
        isMultiAccount = false,
        processType = ProcessType.ENROLLMENT,
        productType = Config.ProductType.WEBBANKIR,
        account = null,
        showServices = false,
        resourceMapper = ResourceMapper(context),
        onBack = {},
        onPasswordRecovery = {},
        onPasswordChanged = {},
        onCheckExpiration = {}
    )
}

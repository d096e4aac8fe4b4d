/*
 * Connects the password-entry screen to a view model typed over PasswordEnter State, Action and
 * Effect. The lambda passed to f2().a handles effects in place: a failure shows a notice,
 * ShowExpireDialog sets the dialog flag and SendEmail starts an email to config.supportEmail,
 * while every other effect goes to showEffect. The result of h2().b, seeded with a loading Content
 * and mapped by mapToUiState, drives PasswordEnterScreen, whose callbacks become
 * PasswordEnter.Action values passed to i2. One notice channel is shared by the effect handler,
 * the g2() handler, sendEmail and the screen.
 */
package ru.evtatia.sdk.auth.password.enter.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext

import kotlin.Unit

import kotlinx.coroutines.channels.Channel

import org.threeten.bp.OffsetDateTime

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.Account
import ru.evtatia.sdk.auth.password.enter.PasswordEnter
import ru.evtatia.sdk.auth.ui.compose.ExpireDialog
import ru.evtatia.sdk.auth.utils.ResourceMapper
import ru.evtatia.sdk.auth.utils.sendEmail
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.f_2
import ru.evtatia.sdk.marchcompose.extensions.a
import ru.evtatia.sdk.marchcompose.extensions.b

@Suppress("LongMethod", "ComplexMethod")
@Composable
fun PasswordEnterController(
    viewModel: f_2<PasswordEnter.State, PasswordEnter.Action, PasswordEnter.Effect>,
    config: Config,
    isMultiAccount: Boolean,
    processType: ProcessType,
    account: Account?,
    processId: String,
    expireAt: OffsetDateTime,
    resourceMapper: ResourceMapper,
    onBack: () -> Unit,
    showEffect: (PasswordEnter.Effect) -> Unit
) {
    val context = LocalContext.current
    // remember keeps the same channel across recompositions, so notices queued by the handlers
    // reach the channel the screen was given.
    val noticeChannel = remember { Channel<Notice>() }
    // rememberSaveable lets the dialog flag survive activity recreation, so an open expire dialog
    // reappears afterwards.
    val expireDialogShown = rememberSaveable { mutableStateOf(false) }

    viewModel.f2().a { effect ->
        when (effect) {
            is PasswordEnter.Effect.ShowFailure -> {
                // The failure is turned into display text by resourceMapper before it is wrapped
                // in a notice.
                val notice = Notice.b(resourceMapper.map(effect.failure))
                noticeChannel.y(notice)
            }

            is PasswordEnter.Effect.ShowExpireDialog -> {
                // Setting the flag makes the block below compose ExpireDialog on the next
                // recomposition.
                expireDialogShown.value = true
            }

            is PasswordEnter.Effect.SendEmail -> {
                // The shared noticeChannel is passed along with the support address from config.
                context.sendEmail(config.supportEmail, noticeChannel = noticeChannel)
            }

            else -> {
                // Any effect not matched above, including future Effect subclasses, is left to the
                // caller.
                showEffect(effect)
            }
        }
    }

    viewModel.g2().a {
        // The lambda ignores its argument and always queues the generic auth_default_error text.
        noticeChannel.y(Notice.b(context.getString(R.string.auth_default_error)))
    }

    // Content(isLoading = true) is passed to b alongside mapToUiState, and uiState is read through
    // delegation so the screen recomposes with it.
    val uiState by viewModel.h2().b(
        PasswordEnterUiState.Content(isLoading = true),
        { it.mapToUiState() }
    )

    // onCheckExpiration adds processType, processId and expireAt from this controller's
    // parameters, so the screen supplies only the password.
    PasswordEnterScreen(
        state = uiState,
        noticeChannel = noticeChannel,
        remoteConfig = config.remoteConfig,
        isMultiAccount = isMultiAccount,
        processType = processType,
        productType = config.productType,
        account = account,
        showServices = config.showServices,
        resourceMapper = resourceMapper,
        onBack = onBack,
        onPasswordRecovery = {
            viewModel.i2(PasswordEnter.Action.PasswordRecovery)
        },
        onPasswordChanged = { password ->
            viewModel.i2(PasswordEnter.Action.PasswordChanged(password = password))
        },
        onCheckExpiration = { password ->
            viewModel.i2(
                PasswordEnter.Action.CheckExpiration(
                    password = password,
                    processType = processType,
                    processId = processId,
                    expireAt = expireAt
                )
            )
        },
    )

    // Dismissing the dialog clears the flag, which removes the dialog from composition.
    if (expireDialogShown.value) {
        ExpireDialog(
            resourceMapper = resourceMapper,
            processType = processType,
            onRestart = { viewModel.i2(PasswordEnter.Action.RestartProcess) },
            onDismiss = { expireDialogShown.value = false },
        )
    }

    // A constant null key means this runs once when the controller enters composition, not on each
    // recomposition.
    LaunchedEffect(null) {
        viewModel.i2(PasswordEnter.Action.SendAnalyticsForScreen(processType = processType))
    }
}

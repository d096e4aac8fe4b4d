/*
 * Renders AuxTokenIssueScreen in the IDE preview for each of its UI states: a progress screen, an
 * error message, account content while idle, and account content while a token is being issued.
 * Every preview passes a fixed state, an event channel and three empty callbacks. Nothing reacts
 * to clicks, and no event is ever sent.
 */
package ru.evtatia.sdk.auth.auxToken.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.api.account.model.AvatarInfo
import ru.evtatia.sdk.auth.api.account.model.DisplayNameInfo
import ru.evtatia.sdk.auth.ui.compose.applicationInfo
import ru.evtatia.sdk.auth.ui.compose.userAccount

@Suppress("UNUSED")
@Preview(name = "progress")
@Composable
private fun AuxTokenIssueScreenProgressPreview() {
    // remember keeps one channel across recompositions. With no buffer, a send would suspend until
    // it is received, but the preview never sends.
    val events = remember { Channel<AuxTokenIssueUiEvent>(Channel.RENDEZVOUS) }
    AuxTokenIssueScreen(
        state = AuxTokenIssueUiState.Progress,
        events = events,
        {},
        {},
        {},
    )
}

@Suppress("UNUSED")
@Preview(name = "error")
@Composable
private fun AuxTokenIssueScreenErrorPreview() {
    // The error text is read with stringResource, so it has to be built inside this composable
    // function and not at the top level.
    val events = remember { Channel<AuxTokenIssueUiEvent>(Channel.RENDEZVOUS) }
    AuxTokenIssueScreen(
        state = AuxTokenIssueUiState.Error(stringResource(R.string.auth_default_error)),
        events = events,
        {},
        {},
        {}
    )
}

@Suppress("UNUSED")
@Preview(name = "content")
@Composable
private fun AuxTokenIssueScreenContentPreview() {
    val events = remember { Channel<AuxTokenIssueUiEvent>(Channel.RENDEZVOUS) }
    // The display name and avatar are replaced with null values and isShowRequired is set to
    // false, so the account is shown without either.
    AuxTokenIssueScreen(
        state = AuxTokenIssueUiState.Content(
            account = userAccount.copy(
                displayNameInfo = DisplayNameInfo(null, isShowRequired = false),
                avatarInfo = AvatarInfo(null),
            ),
            applicationInfo = applicationInfo,
            isIssuingToken = false
        ),
        events = events,
        {},
        {},
        {}
    )
}

@Suppress("UNUSED")
@Preview(name = "issuing auxiliary token")
@Composable
private fun AuxTokenIssueScreenIssuingTokenPreview() {
    val events = remember { Channel<AuxTokenIssueUiEvent>(Channel.RENDEZVOUS) }
    AuxTokenIssueScreen(
        state = AuxTokenIssueUiState.Content(
            account = userAccount,
            applicationInfo = applicationInfo,
            isIssuingToken = true
        ),
        events = events,
        {},
        {},
        {}
    )
}

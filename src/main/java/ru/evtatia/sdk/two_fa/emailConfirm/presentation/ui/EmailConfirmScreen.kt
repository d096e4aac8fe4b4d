/*
 * Draws the email code confirmation screen in Jetpack Compose and passes the user's actions back
 * through callbacks. EmailConfirmScreen builds a Scaffold with a top bar, a snackbar host fed from
 * the notices channel, and ScreenContent. ContentState lays out the title, the description with
 * the email, the code field, the resend timer button and the confirm button, all from one
 * EmailConfirmState.Content. The progress flag in that state locks the field and the resend button
 * and puts the confirm button into its loading look.
 */
package ru.evtatia.sdk.two_fa.emailConfirm.presentation.ui

import androidx.compose.ui.res.stringResource
import org.threeten.bp.LocalDateTime
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.two_fa.StringIds
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import kotlinx.coroutines.channels.ReceiveChannel
import ru.evtatia.sdk.guiCompose.views.form.TextInputView
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.two_fa.utils.ResendTimerButton
import ui.topbar.TopBarDefault
import views.buttons.PrimaryButtonView

@Composable
private fun TitleText() {
    Text(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = YooTheme.dimens.spaceM)
            .testTag("EmailConfirmTestTags.titleText"),
        text = stringResource(StringIds.emailConfirmTitle),
        style = YooTheme.typography.title3
    )
}

@Composable
private fun DescriptionText(email: String) {
    Text(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = YooTheme.dimens.spaceM)
            .padding(horizontal = YooTheme.dimens.spaceM)
            .testTag("EmailConfirmTestTags.descriptionText"),
        text = stringResource(StringIds.emailConfirmDescription, email),
        color = YooTheme.colors.type.secondary,
        style = YooTheme.typography.body
    )
}

@Composable
private fun InputView(
    code: String,
    failure: String?,
    isEnabled: Boolean,
    onCodeChanged: (String) -> Unit
) {
    // Holds the shown text apart from the code argument. It is seeded from code only when first
    // composed, so the field echoes typing at once, and each change is also sent to onCodeChanged.
    var value by remember { mutableStateOf(code) }
    TextInputView(
        modifier = Modifier
            .padding(top = YooTheme.dimens.spaceM)
            .padding(horizontal = YooTheme.dimens.spaceM)
            .testTag("EmailConfirmTestTags.emailCodeInput"),
        placeholder = stringResource(StringIds.emailConfirmCodeHint),
        text = value,
        errorText = failure,
        enabled = isEnabled,
        singleLine = true,
        onTextChange = {
            value = it
            onCodeChanged(it)
        },
    )
}

@Composable
internal fun ContentState(
    content: EmailConfirmState.Content,
    onCodeChanged: (String) -> Unit,
    onCodeResend: () -> Unit,
    onConfirm: () -> Unit
) {
    // The outer column scrolls vertically, so the whole form stays reachable when it is taller
    // than the screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.SpaceBetween,
    ) {
        Column {
            TitleText()
            DescriptionText(email = content.email)
            // Input and resend are both disabled while isProgressIndicatorEnabled is true, so the
            // code cannot be edited or resent while the progress indicator is on.
            InputView(
                code = content.confirmCode,
                failure = content.messageError,
                isEnabled = !content.isProgressIndicatorEnabled,
                onCodeChanged = onCodeChanged
            )
            // Passes resendTimer as the time from which resending is available, together with a
            // ready text id and a waiting text id; a click calls onCodeResend.
            ResendTimerButton(
                modifier = Modifier.padding(horizontal = YooTheme.dimens.spaceS),
                readyText = StringIds.emailConfirmResend,
                waitingText = StringIds.emailConfirmResendTimer,
                availableFrom = content.resendTimer,
                enabled = !content.isProgressIndicatorEnabled,
                onClick = onCodeResend
            )
        }
        // Whether confirm can be pressed depends only on isConfirmEnabled; the progress flag just
        // switches the button to its loading look.
        ConfirmButton(
            isConfirmEnabled =  content.isConfirmEnabled,
            isEnabledProgressIndicator = content.isProgressIndicatorEnabled,
            onConfirm =  { onConfirm() }
        )
    }
}

@Composable
internal fun TopBar(
    state: EmailConfirmState,
    onNavigationClick: () -> Unit,
    onHelp: () -> Unit
){
    // Shows an empty title and sends the navigation tap to onNavigationClick. The actions area is
    // built by TopBarContent from the whole state, not only from Content.
    TopBarDefault(
        title = "",
        onClick = onNavigationClick,
        actions = { TopBarContent(state, onHelp) }
    )
}

@Composable
fun EmailConfirmScreen(
    state: EmailConfirmState,
    notices: ReceiveChannel<Notice>,
    onCodeChanged: (String) -> Unit,
    onCodeResend: () -> Unit,
    onConfirm: () -> Unit,
    onHelp: () -> Unit,
    onBack: () -> Unit
) {
    // Both snackbar objects are remembered so they survive recomposition, and the notice service
    // wraps the same SnackbarHostState that SnackbarHostContent renders.
    val snackbarHostState = remember { SnackbarHostState() }
    val snackbarHost = rememberNoticeService(snackbarHostState)
    // Each Notice read from the channel is handed to the notice service to show. Because this is a
    // ReceiveChannel, each notice is taken by only one reader.
    notices.observe { notice -> snackbarHost.show(notice) }

    // safeDrawingPadding keeps the scaffold clear of system bars and cutouts; the inner paddings
    // from Scaffold are passed on to ScreenContent.
    Scaffold(
        modifier = Modifier.safeDrawingPadding(),
        topBar = { TopBar(state, onBack, onHelp) },
        snackbarHost = { SnackbarHostContent(snackbarHostState, snackbarHost) },
        backgroundColor = YooTheme.colors.background.default,
    ) { paddings ->
        ScreenContent(
            paddings = paddings,
            state = state,
            onCodeChanged = onCodeChanged,
            onCodeResend = onCodeResend,
            onConfirm = onConfirm
        )
    }
}

@Composable
internal fun ConfirmButton(
    isConfirmEnabled: Boolean,
    isEnabledProgressIndicator: Boolean,
    onConfirm: () -> Unit
) {
    // isLoading follows the progress flag while enabled follows isConfirmEnabled, so the two are
    // set independently.
    PrimaryButtonView(
        text = stringResource(StringIds.emailConfirmNext),
        modifier = Modifier
            .fillMaxWidth()
            .padding(all = YooTheme.dimens.spaceM)
            .testTag("EmailConfirmTestTags.nextButton"),
        isLoading = isEnabledProgressIndicator,
        enabled = isConfirmEnabled,
        onClick = onConfirm
    )
}

/** What the email screen shows. */
sealed interface EmailConfirmState {
    data object InitialState : EmailConfirmState

    /**
     * Carries the texts and a callback for an error view. Because onAction is a lambda, equals and
     * hashCode compare it by reference, so two otherwise equal instances with different lambdas
     * are unequal.
     */
    data class InitialError(
        val titleText: String?,
        val subtitleText: String,
        val actionText: String,
        val onAction: () -> Unit
    ) : EmailConfirmState

    /**
     * Holds everything ContentState reads. A non-null messageError becomes the field's error text,
     * and confirmCode only seeds the field when it is first composed.
     */
    data class Content(
        val confirmCode: String,
        val email: String,
        val resendTimer: LocalDateTime,
        val isConfirmEnabled: Boolean,
        val isProgressIndicatorEnabled: Boolean,
        val messageError: String?
    ) : EmailConfirmState
}

/*
 * Lays out the password-entry form as a scrollable column holding a title, an optional warning, an
 * optional account card, the password field and a forgot-password link, with a full-width enter
 * button below it. The title and warning texts are picked from processType, productType,
 * forceLogin and the remote config. The typed text lives in the caller's MutableState. Each edit
 * writes to that state and then reports the text through onPasswordChanged, and the enter button
 * sends the held value. While state.isProgress is true, the field and the forgot-password link are
 * disabled.
 */
package ru.evtatia.sdk.auth.password.enter.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.Account
import ru.evtatia.sdk.auth.api.model.ErrorInvalidPassword
import ru.evtatia.sdk.auth.api.model.ErrorInvalidPasswordOrAccount
import ru.evtatia.sdk.auth.ui.compose.ItemImageRoundIconServicesView
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.guiCompose.views.form.TextInputView
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import views.buttons.PrimaryButtonView

@Composable
internal fun PasswordEnterScreen(
    paddingValues: PaddingValues,
    state: Content,
    onActionClick: (password: String) -> Unit,
    processType: ProcessType,
    productType: Config.ProductType,
    config: RemoteConfig?,
    forceLogin: Boolean,
    account: Account?,
    onPasswordChanged: (password: String) -> Unit,
    onForgotPasswordClick: () -> Unit,
    showServices: Boolean,
    password: MutableState<String>,
    resourceMapper: ErrorMessageMapper
) {
    // The outer column fills the space left by the caller's padding. Giving the inner column
    // weight(1f) lets it take all the remaining height, so the button stays pinned under the form.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
    ) {
        // Scrollable form above the action button
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
        ) {
            // CHANGE_PASSWORD is checked first, so it wins over the product type. A WEBBANKIR
            // product with a null config, or a null title in the config, shows an empty title.
            val title = when {
                processType == ProcessType.CHANGE_PASSWORD -> {
                    stringResource(id = R.string.authorize_change_password_screen_title)
                }

                productType == Config.ProductType.WEBBANKIR -> {
                    config?.passwordEnterScreenTitle.orEmpty()
                }

                else -> {
                    stringResource(id = R.string.authorize_simple_password_screen_title)
                }
            }
            Text(
                text = title,
                modifier = Modifier.padding(horizontal = YooTheme.dimens.spaceM),
                style = YooTheme.typography.title3
            )
            // In the change-password flow there is no warning text at all. Otherwise forceLogin
            // changes the text only for WEBBANKIR, where it selects the force-login warning from
            // the remote config.
            if (processType != ProcessType.CHANGE_PASSWORD) {
                val warning = when {
                    productType == Config.ProductType.WEBBANKIR -> {
                        if (forceLogin) {
                            config?.passwordEnterScreenForceLoginWarning.orEmpty()
                        } else {
                            config?.passwordEnterScreenWarning.orEmpty()
                        }
                    }

                    else -> {
                        stringResource(id = R.string.authorize_simple_password_screen_warning)
                    }
                }
                Text(
                    text = warning,
                    modifier = Modifier.padding(
                        start = YooTheme.dimens.spaceM,
                        top = YooTheme.dimens.spaceXS,
                        end = YooTheme.dimens.spaceM,
                        bottom = YooTheme.dimens.spaceL
                    ),
                    style = YooTheme.typography.body.copy(color = YooTheme.colors.type.secondary)
                )
            }
            // The account card appears only when an account is given. When showServices is false,
            // the card gets an empty services list rather than the account's services.
            if (account != null) {
                ItemImageRoundIconServicesView(
                    title = account.title,
                    description = null,
                    services = if (showServices) account.services else emptyList()
                )
            }
            val passwordHint = stringResource(id = R.string.authorize_simple_password_screen_text_password)
            // Only the two invalid-password error types produce field error text, built from the
            // failure message plus the attempts left. A null state.error or any other error type
            // gives null errorText here.
            val errorWithAttempts: String? = state.error?.let { failure ->
                when (val error = failure.error) {
                    is ErrorInvalidPassword -> {
                        showErrorWithAttempts(failure, error.attemptsLeft, resourceMapper)
                    }

                    is ErrorInvalidPasswordOrAccount -> {
                        showErrorWithAttempts(failure, error.attemptsLeft, resourceMapper)
                    }

                    else -> null
                }
            }

            // The shared state is written first so the field shows the new text, and only then is
            // the caller notified.
            val onPasswordChangedLambda = { newValue: String ->
                password.value = newValue
                onPasswordChanged.invoke(newValue)
            }

            // The field displays password.value, not state.password, so what it shows comes from
            // the hoisted MutableState. Input is masked, uses a password keyboard and stays on one
            // line.
            TextInputView(
                text = password.value,
                onTextChange = onPasswordChangedLambda,
                modifier = Modifier.padding(
                    start = YooTheme.dimens.spaceM,
                    top = YooTheme.dimens.spaceM,
                    end = YooTheme.dimens.spaceM
                ),
                label = passwordHint,
                errorText = errorWithAttempts,
                enabled = !state.isProgress,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                singleLine = true
            )

            // The link is hidden only when the config exists and its flag is false. For example, a
            // null config or a null flag shows the link, and restorePasswordEnabled = false hides
            // it.
            val restoreEnabled = config?.restorePasswordEnabled == null || config.restorePasswordEnabled
            if (restoreEnabled) {
                Text(
                    text = stringResource(id = R.string.authorize_simple_password_screen_forgot_password),
                    modifier = Modifier
                        .padding(horizontal = YooTheme.dimens.spaceM, vertical = YooTheme.dimens.spaceS)
                        .clickable(
                            enabled = !state.isProgress,
                            role = Role.Button,
                            onClick = onForgotPasswordClick
                        ),
                    color = YooTheme.colors.theme.tint,
                    style = YooTheme.typography.caption1
                )
            }
        }

        // Sends the locally held password.value, the text currently shown in the field.
        val onActionClickLambda = {
            onActionClick.invoke(password.value)
        }

        // The progress flag and whether state.password is non-empty go to the button positionally.
        // The typed text reaches state.password only if the caller feeds the onPasswordChanged
        // value back into Content.
        PrimaryButtonView(
            stringResource(id = R.string.authorize_simple_password_screen_button_enter),
            Modifier
                .padding(
                    start = YooTheme.dimens.spaceM,
                    top = YooTheme.dimens.spaceXL,
                    end = YooTheme.dimens.spaceM,
                    bottom = YooTheme.dimens.spaceM
                )
                .fillMaxWidth(),
            state.isProgress,
            state.password.isNotEmpty(),
            onActionClickLambda
        )
    }
}

/*
 * Renders the password-creation form as a composable: a scrolling column holds the password field,
 * the generate-password control, the validation checklist, the repeat field and a progress
 * spinner, and a ButtonBlock sits below it. The text and visibility of both fields live in
 * MutableState holders passed in by the caller. Local handlers write those holders first and then
 * forward to the caller's callbacks. Validation flags and the progress flag are read from the
 * PasswordCreateContent snapshot, and while isProgress is true the inputs and the generate control
 * are disabled. invoke fulfils ComposableUpdater by delegating to Content.
 */
package ru.evtatia.sdk.auth.password.create.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import functions.ComposableUpdater
import res.stringResource
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.ui.compose.PasswordInputView
import theme.AppTheme

/**
 * The caller owns the MutableState holders for field text, visibility and pending. pendingState,
 * processType, isRecovery, remoteConfig, onBackClick and onProcessNext are only passed through to
 * ButtonBlock, and productType also goes to GeneratePassword.
 */
internal class PasswordCreateScreenContent2(

    private val state: PasswordCreateContent,
    private val processType : ProcessType,
    private val productType: Config.ProductType,
    private val pendingState: MutableState<Boolean>,
    private val isRecovery: Boolean,
    private val remoteConfig: RemoteConfig,
    private val onBackClick: () -> Unit,
    private val onProcessNext: (String) -> Unit,
    private val passwordState: MutableState<String>,
    private val onPasswordChange: (String) -> Unit,
    private val passwordVisible: MutableState<Boolean>,
    private val onShowPasswordClick: () -> Unit,
    private val repeatPasswordState: MutableState<String>,
    private val repeatPasswordVisible: MutableState<Boolean>,
    private val onSubmitClick: (String) -> Unit,
    private val onRepeatPasswordChange: (String) -> Unit,
) : ComposableUpdater {

    @Composable
    fun Content(paddingValues: PaddingValues) {
        // The local copy shadows the property, so every flag below comes from this one snapshot.
        val state = state
        // All three offsets use the same medium dimension. The repeat field replaces only its top
        // padding, using the large dimension.
        val verticalOffset = AppTheme.dimensions.medium
        val textEdgeOffset = AppTheme.dimensions.medium
        val bottomOffset = AppTheme.dimensions.medium
        val showPasswordClick: () -> Unit = onShowPasswordClick

        // The handler writes the caller's state before calling onPasswordChange, so the field
        // shows the new text on the next recomposition whatever the callback does.
        fun onPasswordUpdate(value: String) {
            passwordState.value = value
            onPasswordChange(value)
        }

        // The handler flips visibility locally and then notifies the caller. The callback takes no
        // argument, so it cannot tell which field was toggled.
        fun onShowPwdClick() {
            passwordVisible.value = !passwordVisible.value
            showPasswordClick()
        }

        // GeneratePassword calls this handler. It copies whatever passwordState holds at that
        // moment into the repeat field, reveals both fields and submits that same value through
        // onSubmitClick, so the two fields match without any typing.
        fun onGeneratePasswordClick() {
            repeatPasswordState.value = passwordState.value
            passwordVisible.value = true
            repeatPasswordVisible.value = true
            onSubmitClick(passwordState.value)
        }

        // Same write-then-notify order as onPasswordUpdate, applied to the repeat field.
        fun onRepeatPasswordChangeClick(value: String) {
            repeatPasswordState.value = value
            onRepeatPasswordChange(value)
        }

        // The handler toggles only the repeat field's visibility but reports through the same
        // onShowPasswordClick callback as the first field.
        fun onShowRepeatPasswordClick() {
            repeatPasswordVisible.value = !repeatPasswordVisible.value
            showPasswordClick()
        }

        // The outer column fills the screen inside paddingValues. The inner weight(1f) column
        // takes the space left over by ButtonBlock, so only the form scrolls and the buttons stay
        // below it.
        Column(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
            Column(modifier = Modifier.weight(1f).verticalScroll(rememberScrollState())) {
                // Error text shows only when isValidFirstPassword is false, and the field is
                // disabled while isProgress is true.
                PasswordInputView(
                    value = passwordState.value,
                    modifier = Modifier.padding(
                        start = textEdgeOffset,
                        top = verticalOffset,
                        end = bottomOffset
                    ),
                    label = stringResource(AuthStrings.passwordLabel),
                    errorText = if (!state.isValidFirstPassword) stringResource(AuthStrings.passwordError) else null,
                    isEnabled = !state.isProgress,
                    isVisible = passwordVisible.value,
                    onValueChange = ::onPasswordUpdate,
                    onVisibilityChange = ::onShowPwdClick
                )

                GeneratePassword(productType = productType, isEnabled = !state.isProgress, onPasswordChange = ::onGeneratePasswordClick)

                // The three rule flags are passed by position in this order: length, letters,
                // numbers.
                PasswordValidation(
                    state.isValidLength,
                    state.isValidLetters,
                    state.isValidNumbersContains
                )

                PasswordInputView(
                    value = repeatPasswordState.value,
                    modifier = Modifier.padding(
                        start = textEdgeOffset,
                        top = AppTheme.dimensions.large,
                        end = bottomOffset
                    ),
                    label = stringResource(AuthStrings.repeatPasswordLabel),
                    errorText =
                    when {
                        // Branch order matters. A valid second password shows no error. Otherwise
                        // an empty field, such as repeat text "" with isValidSecondPassword false,
                        // gets the empty-field message rather than the general repeat error.
                        state.isValidSecondPassword -> null
                        repeatPasswordState.value.isEmpty() -> stringResource(AuthStrings.repeatPasswordEmptyError)
                        else -> stringResource(AuthStrings.repeatPasswordError)
                    },
                    isEnabled = !state.isProgress,
                    isVisible = repeatPasswordVisible.value,
                    onValueChange = ::onRepeatPasswordChangeClick,
                    onVisibilityChange = ::onShowRepeatPasswordClick
                )

                // The spinner sits inside the scrolling area, below the repeat field, only while
                // progress is on.
                if (state.isProgress) {
                    CircularProgressIndicator(
                        modifier = Modifier.padding(all = AppTheme.dimensions.big)
                            .align(Alignment.CenterHorizontally),
                        color = AppTheme.colors.theme.progress
                    )
                }
            }
            // ButtonBlock lies outside the scrolling column, so it stays in view. It gets the same
            // snapshot plus the pass-through values and callbacks.
            ButtonBlock(
                state = state,
                processType = processType,
                productType = productType,
                pendingState = pendingState,
                isRecovery = isRecovery,
                remoteConfig = remoteConfig,
                onBackClick = onBackClick,
                onProcessNext = onProcessNext
            )
        }
    }

    /**
     * ComposableUpdater entry point that hands the given padding straight to Content.
     */
    @Composable
    override fun invoke(paddingValues: PaddingValues) {
        Content(paddingValues)
    }
}

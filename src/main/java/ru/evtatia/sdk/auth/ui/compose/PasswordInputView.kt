/*
 * Renders a single-line password field by passing a password keyboard, masking and a trailing icon
 * to TextInputView. It keeps no state: the text and the visibility flag come from the caller, and
 * edits go back through onTextChange.
 */
package ru.evtatia.sdk.auth.ui.compose

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import resources.Icons
import ru.evtatia.sdk.guiCompose.views.form.ActionOptions
import ru.evtatia.sdk.guiCompose.views.form.TextInputView

@Composable
fun PasswordInputView(
    text: String,
    modifier: Modifier = Modifier,
    label: String? = null,
    hint: String? = null,
    supporting: String? = null,
    error: String? = null,
    enabled: Boolean = true,
    passwordVisible: Boolean = false,
    onTextChange: (String) -> Unit,
    onDone: () -> Unit = {},
) {
    val keyboard = KeyboardOptions(keyboardType = KeyboardType.Password)
    // Masking only changes what is shown: PasswordVisualTransformation hides the characters on
    // screen, while text and onTextChange still carry the real value.
    val visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation()
    val painter =
        if (passwordVisible) painterResource(Icons.passwordShown) else painterResource(Icons.passwordHidden)
    // Keyed on onDone, so the click lambda is rebuilt only when a new onDone is passed in; tapping
    // the trailing icon calls onDone.
    val onEndIconClick = remember(onDone) { { onDone.invoke() } }
    // Keyed on text, so the lambda always sees the current value; it returns false for empty text
    // and true once any character is typed.
    val onErrorClick = remember(text) { { text.isNotEmpty() } }

    val icon = ActionOptions(
        painter,
        onEndIconClick,
        onErrorClick,
    )
    TextInputView(
        text = text,
        onTextChange = onTextChange,
        modifier = modifier,
        label = label,
        placeholder = hint,
        supportingText = supporting,
        errorText = error,
        trailingIcon = icon,
        enabled = enabled,
        visualTransformation = visualTransformation,
        keyboardOptions = keyboard,
        singleLine = true,
    )
}

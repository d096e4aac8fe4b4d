package ru.evtatia.sdk.guiCompose.views.form

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.theme.Icons
import theme.RippleTheme
import ru.evtatia.sdk.guiCompose.theme.RippleType

/**
 * A composable that displays a text input view.
 *
 * @param text The current text to be displayed in the text input view.
 * @param onTextChange The callback to be invoked when the text changes.
 * @param modifier The modifier to be applied to the text input view.
 * @param label The label to be displayed if value is empty.
 * @param placeholder Placeholder shown inside the field while it is empty and unfocused, and above it otherwise.
 *  Default is null.
 * @param errorText The error text to be displayed if text input view state is invalid.
 * @param supportingText The supporting text to be displayed below a text input view. If state is invalid, the [errorText]
 *  will be displayed instead of this.
 * @param trailingIcon Trailing icon inside view.
 * @param enabled A flag that indicates whether the text input view is enabled.
 * @param readOnly A flag that indicates whether the text input view is read only.
 * @param visualTransformation The visual transformation to be applied to the text input view.
 * @param singleLine A flag that indicates whether the text input is single line.
 * @param maxLines The maximum number of lines for the text input view.
 * @param onFocusChange The callback to be invoked when the focus state changes.
 */
@Composable
fun TextInputView(
    text: String,
    onTextChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    placeholder: String? = null,
    errorText: String? = null,
    supportingText: String? = null,
    trailingIcon: ActionOptions? = null,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    onFocusChange: (Boolean) -> Unit = {},
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions(),
    singleLine: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
) {
    // Scroll the field into view when it gets focus
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    val scope = rememberCoroutineScope()

    val focusState = remember { mutableStateOf(false) }
    // The transformation can render output for an empty value, such as a mask. Its result is used
    // below to keep the placeholder from overlapping that output. It is recomputed only when the
    // transformation or the text changes.
    val transformedText = remember(visualTransformation, text) {
        visualTransformation.filter(AnnotatedString(text))
    }.text.text

    // The placeholder sits inside the field only while the field is unfocused and both the raw and
    // the transformed text are empty.
    val isShownPlaceholderInside =
        placeholder != null && (!isFocused(focusState) && (text.isEmpty() && transformedText.isEmpty()))
    // The label stays inside while the text is empty, even when the field is focused. The
    // placeholder counts as inside text too.
    val isShownLabelInside = ((text.isEmpty() && label != null) || isShownPlaceholderInside)

    Column(
        modifier = modifier
            .testTag("TextInputView.root")
            .bringIntoViewRequester(bringIntoViewRequester),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Bottom
        ) {
            Column(modifier = Modifier.weight(1f)) {
                // When a placeholder is set, this is 1 exactly when the inner placeholder is
                // hidden, so the placeholder moves above the field. The line is faded rather than
                // removed, so its height is always reserved and the field never shifts.
                val alpha = animateFloatAsState(
                    if (placeholder != null && (isFocused(focusState) || text.isNotEmpty() || transformedText.isNotEmpty())) 1f else 0f
                )
                Text(
                    text = placeholder.orEmpty(),
                    modifier = Modifier.alpha(getAnimatedAlpha(alpha)),
                    color = if (!errorText.isNullOrEmpty() && enabled) {
                        YooTheme.colors.background.alert
                    } else {
                        YooTheme.colors.type.secondary
                    },
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = YooTheme.typography.caption1,
                )
                Box {
                    BasicTextField(
                        modifier = Modifier
                            .testTag("TextInputView.field")
                            .fillMaxWidth()
                            .onFocusChanged { onFocusChanged(onFocusChange, focusState, it) }
                            .onFocusEvent { onFocusBringIntoView(scope, bringIntoViewRequester, it) }
                            .padding(vertical = YooTheme.dimens.spaceXS),
                        value = text,
                        onValueChange = onTextChange,
                        enabled = enabled,
                        readOnly = readOnly,
                        textStyle = YooTheme.typography.body.copy(
                            color = if (enabled) {
                                YooTheme.colors.type.primary
                            } else {
                                YooTheme.colors.type.secondary
                            }
                        ),
                        keyboardOptions = keyboardOptions,
                        keyboardActions = keyboardActions,
                        singleLine = singleLine,
                        maxLines = maxLines,
                        visualTransformation = visualTransformation,
                        cursorBrush = SolidColor(YooTheme.colors.theme.tint),
                    )
                    // This is drawn over the field in the same Box. Its padding and body style
                    // match the field's, so the text lines up with where input appears.
                    this@Column.AnimatedVisibility(
                        visible = isShownLabelInside,
                        enter = fadeIn(animationSpec = spring(stiffness = 1500f)),
                        exit = fadeOut(animationSpec = spring(stiffness = 1500f)),
                    ) {
                        Text(
                            text = if (isShownPlaceholderInside) placeholder.orEmpty() else label.orEmpty(),
                            color = YooTheme.colors.type.secondary,
                            modifier = Modifier.padding(vertical = YooTheme.dimens.spaceXS),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = YooTheme.typography.body,
                        )
                    }
                }
            }
            // The icon slot keeps its size even when empty, so the input width does not change as
            // the icon appears.
            Box(
                modifier = Modifier
                    .padding(start = YooTheme.dimens.space3XS, bottom = YooTheme.dimens.spaceXS)
                    .size(YooTheme.dimens.spaceXL)
            ) {
                // A disabled field never shows the icon. If trailingIcon gives no predicate, the
                // default rule applies: show a clear icon only for non-empty, focused, editable
                // text.
                if (enabled && (trailingIcon?.predicate?.invoke() ?: (text.isNotEmpty() && isFocused(focusState) && !readOnly))
                ) {
                    RippleTheme(RippleType.Colored) {
                        Icon(
                            painter = trailingIcon?.painter ?: painterResource(Icons.clear),
                            contentDescription = null,
                            modifier = Modifier
                                .testTag("TextInputView.action")
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = ripple(bounded = false),
                                    enabled = enabled,
                                    onClick = {
                                        trailingIcon?.onClick?.invoke()
                                            ?: onTextChange("")
                                    }
                                ),
                            tint = YooTheme.colors.theme.tint
                        )
                    }
                }
            }
        }
        // The fixed 2dp box holds the underline centred, so switching between 1dp and 2dp on focus
        // does not move the content below.
        Box(
            modifier = Modifier.height(2.dp),
            contentAlignment = Alignment.Center
        ) {
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(if (!isFocused(focusState)) 1.dp else 2.dp)
                    .background(
                        when {
                            // Disabled overrides error, and error overrides focus.
                            !enabled -> YooTheme.colors.background.ghost
                            !errorText.isNullOrEmpty() -> YooTheme.colors.background.alert
                            isFocused(focusState) -> YooTheme.colors.theme.tint
                            else -> YooTheme.colors.background.ghost
                        }
                    )
            )
        }
        BottomMessage(errorText, supportingText, enabled)
    }
}

@Composable
private fun BottomMessage(
    errorText: String?,
    supportingText: String?,
    enabled: Boolean,
) {
    // A non-null errorText hides the supporting text even when it is empty. Compare this with the
    // isNullOrEmpty checks used for colouring.
    if (errorText != null) {
        // When disabled, an empty Text is still laid out, so the space below the field is kept.
        Text(
            text = if (enabled) errorText else "",
            modifier = Modifier
                .testTag("TextInputView.error")
                .padding(top = YooTheme.dimens.spaceXS),
            color = YooTheme.colors.background.alert,
            style = YooTheme.typography.caption1,
        )
    } else if (supportingText != null) {
        Text(
            text = if (enabled) supportingText else "",
            modifier = Modifier.padding(top = YooTheme.dimens.spaceXS),
            color = YooTheme.colors.type.secondary,
            style = YooTheme.typography.caption1,
        )
    }
}

private fun getAnimatedAlpha(alpha: State<Float>) = alpha.value

private fun onFocusBringIntoView(
    scope: CoroutineScope,
    bringIntoViewRequester: BringIntoViewRequester,
    focusState: FocusState,
) {
    when {
        focusState.isFocused -> {
            scope.launch {
                // Each focus event launches its own delayed scroll in the composition's scope.
                // Leaving the composition cancels any pending scroll.
                delay(300)
                bringIntoViewRequester.bringIntoView()
            }
        }
    }
}


private fun onFocusChanged(
    onFocusChange: (Boolean) -> Unit,
    focusState: MutableState<Boolean>,
    focus: FocusState,
) {
    // Local state is updated first. It drives the placeholder, underline and icon; the callback
    // only reports the change.
    focusState.value = focus.isFocused
    onFocusChange(focus.isFocused)
}

private fun isFocused(focusState: MutableState<Boolean>) = focusState.value

/*
 * Captures every argument of a text input view and, when invoked with a composer and changed
 * flags, forwards them all to TextInputViewKt.forwardTextInputView. The same call can therefore be
 * replayed later with identical inputs, and whatever forwardTextInputView returns becomes this
 * lambda's result.
 */
package ru.evtatia.sdk.guiCompose.views.form;

import androidx.compose.foundation.text.g_2;
import androidx.compose.foundation.text.h_2;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.input.X_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TextInputFieldContent implements Function2 {
    /**
     * Mask of parameters left at their defaults, passed unchanged to the forwarded call.
     */
    public final int $$default;
    public final int $charLimit;
    public final TextInputColors $colors;
    public final boolean $enabled;
    public final String $errorText;
    public final h_2 $keyboardActions;
    public final X_2 $keyboardOptions;
    public final String $label;
    public final int $maxLines;
    public final int $minLines;
    public final g_2 $cursorBrush;
    public final Function1 $onFocusChange;
    public final Function1 $onValueChange;
    public final String $placeholder;
    public final boolean $readOnly;
    public final boolean $singleLine;
    public final String $supportingText;
    public final String $text;
    public final Modifier $modifier;

    /**
     * The constructor takes defaults before charLimit, the same order the forwarded call uses, and
     * this differs from the field order above, so keep both in step when adding parameters.
     */
    public TextInputFieldContent(String text, Function1 onValueChange, Modifier modifier, String label, String placeholder, String supportingText, String errorText, TextInputColors colors, boolean enabled, boolean readOnly, Function1 onFocusChange, X_2 keyboardOptions, h_2 keyboardActions, g_2 cursorBrush, boolean singleLine, int maxLines, int minLines, int defaults, int charLimit) {
        this.$text = text;
        this.$onValueChange = onValueChange;
        this.$modifier = modifier;
        this.$label = label;
        this.$placeholder = placeholder;
        this.$supportingText = supportingText;
        this.$errorText = errorText;
        this.$colors = colors;
        this.$enabled = enabled;
        this.$readOnly = readOnly;
        this.$onFocusChange = onFocusChange;
        this.$keyboardOptions = keyboardOptions;
        this.$keyboardActions = keyboardActions;
        this.$cursorBrush = cursorBrush;
        this.$singleLine = singleLine;
        this.$maxLines = maxLines;
        this.$minLines = minLines;
        this.$$default = defaults;
        this.$charLimit = charLimit;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        // changedObject is cast to Integer and not to Number, so a changed value of any other
        // boxed type would throw ClassCastException here.
        return TextInputViewKt.forwardTextInputView(this.$text, this.$onValueChange, this.$modifier, this.$label, this.$placeholder, this.$supportingText, this.$errorText, this.$colors, this.$enabled, this.$readOnly, this.$onFocusChange, this.$keyboardOptions, this.$keyboardActions, this.$cursorBrush, this.$singleLine, this.$maxLines, this.$minLines, this.$$default, this.$charLimit, (Composer) composerObject, (Integer) changedObject);
    }
}

/*
 * Keeps a numeric code in a text field that takes no room and draws the code as a row of cells,
 * one digit a cell. The code is hoisted: the field shows the caller's code, and every edit goes
 * back through onValueChange already cleaned. The caller must store that value and pass it back as
 * code before the cells change. The decoration box draws the cells from code, not from the field's
 * own text.
 */
package ru.evtatia.sdk.guiCompose.views.form

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ru.evtatia.sdk.guiCompose.theme.YooTheme

/**
 * A field for a confirmation code of [codeLength] digits, one cell a digit. Only digits are taken, and no more
 * than [codeLength]; the cell to fill next is underlined in the theme tint.
 */
@Composable
fun ConfirmCodeInputView(
    code: String,
    modifier: Modifier = Modifier,
    codeLength: Int,
    isEnabled: Boolean = true,
    onValueChange: (String) -> Unit,
) {
    // Each edit keeps only the digits, then the first codeLength of them. With codeLength 4,
    // pasting "12-34" gives "1234", and typing a fifth digit into "1234" still gives "1234".
    BasicTextField(
        value = code,
        onValueChange = { onValueChange(it.filter(Char::isDigit).take(codeLength)) },
        modifier = modifier.testTag("ConfirmCodeInputView.field"),
        enabled = isEnabled,
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        cursorBrush = SolidColor(YooTheme.colors.theme.tint),
        decorationBox = {
            Row(horizontalArrangement = Arrangement.spacedBy(YooTheme.dimens.spaceS), verticalAlignment = Alignment.Bottom) {
                // There is one cell for each position even while the code is shorter. With
                // codeLength 0 no cells are drawn.
                repeat(codeLength) { index ->
                    Column(Modifier.width(YooTheme.dimens.space3XL), horizontalAlignment = Alignment.CenterHorizontally) {
                        // A position past the end of code shows empty text, so an empty cell still
                        // takes one line of height.
                        Text(
                            text = code.getOrNull(index)?.toString().orEmpty(),
                            modifier = Modifier.padding(vertical = YooTheme.dimens.spaceXS),
                            textAlign = TextAlign.Center,
                            style = YooTheme.typography.title2,
                            color = if (isEnabled) YooTheme.colors.type.primary else YooTheme.colors.type.disable,
                        )
                        // The cell at index code.length is the next to fill; it gets a 2 dp tint
                        // line, and every other cell gets a 1 dp border line. With code "12" and
                        // codeLength 4 the third cell is marked. Once the code is full, no index
                        // equals its length, so no cell is marked, and a disabled field marks
                        // none.
                        Spacer(
                            Modifier
                                .fillMaxWidth()
                                .height(if (index == code.length && isEnabled) 2.dp else 1.dp)
                                .background(
                                    if (index == code.length && isEnabled) YooTheme.colors.theme.tint
                                    else YooTheme.colors.background.border
                                )
                        )
                    }
                }
            }
            // The text field itself stays in the composition (for input) but takes no room.
            Box(Modifier.width(0.dp)) { it() }
        },
    )
}

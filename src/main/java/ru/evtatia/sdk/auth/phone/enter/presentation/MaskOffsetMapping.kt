/*
 * Maps cursor offsets between the raw typed digits and the displayed text, where only maskChar
 * slots hold digits and the prefix and other mask characters are decoration.
 */
package ru.evtatia.sdk.auth.phone.enter.presentation

import androidx.compose.ui.text.input.OffsetMapping

internal class MaskOffsetMapping(private val prefixLength: Int, private val mask: String, private val maskChar: Char) : OffsetMapping {
    override fun originalToTransformed(offset: Int): Int {
        var offsetValue = offset
        var i = 0
        // Each literal met before the target slot raises offsetValue and extends the walk, so mask
        // "(###)" with offset 1 gives 2 plus prefixLength.
        while (i < offsetValue && i <= mask.length - 1) {
            if (mask[i++] != maskChar) {
                offsetValue++
            }
        }
        return offsetValue + prefixLength
    }

    override fun transformedToOriginal(offset: Int): Int {
        if (offset < prefixLength) {
            return 0
        }
        val number = mask.take(offset - prefixLength).count { it != maskChar }
        return offset - number - prefixLength
    }
}

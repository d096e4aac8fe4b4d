/*
 * Formats raw phone digits for display by writing the prefix and then filling mask slots in order.
 * It returns the text with a MaskOffsetMapping built from the same prefix, mask and maskChar, so
 * the cursor lines up.
 */
package ru.evtatia.sdk.auth.phone.enter.presentation

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

internal class MaskVisualTransformation(private val prefix: String, private val mask: String, private val maskChar: Char) : VisualTransformation {
    private val digitCount = mask.count { it == maskChar }
    override fun filter(text: AnnotatedString): TransformedText {
        // Digits beyond the number of slots are cut off here and appended unformatted after the
        // masked part.
        val phone = if (text.length > digitCount) text.take(digitCount) else text
        val excess = if (text.length > digitCount) text.takeLast(text.length - digitCount) else ""
        var i = 0
        val annotatedString = buildAnnotatedString {
            append(prefix)
            if (phone.isNotEmpty()){
                var indexInMask = 0
                while (i < phone.length && indexInMask < mask.length) {
                    val char = mask[indexInMask]
                    if (char != maskChar) {
                        // Copies the run of literals up to the next slot in one step, so mask
                        // "(###) ###" with input "1234" renders "(123) 4".
                        val nextMaskIndex = mask.indexOf(maskChar, indexInMask)
                        append(mask.substring(indexInMask, nextMaskIndex))
                        indexInMask = nextMaskIndex
                    }
                    append(phone[i++])
                    indexInMask++
                }
                append(excess)
            }
        }


        return TransformedText(annotatedString, MaskOffsetMapping(prefix.length, mask, maskChar))
    }

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is MaskVisualTransformation -> false
        mask != other.mask -> false
        maskChar != other.maskChar -> false
        prefix != other.prefix -> false
        else -> true
    }

    /**
     * Hashing only the mask agrees with equals, because instances that compare equal always share
     * a mask.
     */
    override fun hashCode(): Int = mask.hashCode()
}

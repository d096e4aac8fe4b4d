/*
 * Formats a phone field for display. The prefix comes first, then the typed characters go into the
 * mask's maskChar slots, with the mask's literal text placed between them. Characters beyond the
 * slot count are added unformatted, and PhoneOffsetMapping maps cursor positions from the same
 * prefix, mask and maskChar.
 */
package ru.evtatia.sdk.auth.phone.enter.presentation

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

internal class PhoneMaskTransformation(
    private val prefix: String,
    private val mask: String,
    private val maskChar: Char
) : VisualTransformation {

    /**
     * Slot count, for example 10 for "(###) ###-##-##" with '#'.
     */
    private val maxLength = mask.count { it == maskChar }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PhoneMaskTransformation) return false
        if (mask != other.mask) return false
        if (maskChar != other.maskChar) return false
        if (prefix != other.prefix) return false

        return true
    }

    /**
     * Hashes only the mask, which stays consistent with equals because equal instances share a
     * mask.
     */
    override fun hashCode(): Int = mask.hashCode()

    override fun filter(text: AnnotatedString): TransformedText {
        val rawText: CharSequence = if (text.length > maxLength) text.take(maxLength) else text

        // Characters beyond the mask capacity are appended as is
        val offsetText: CharSequence = if (text.length > maxLength) text.takeLast(text.length - maxLength) else ""

        val annotatedString = buildAnnotatedString {
            append(prefix)

            var index = 0
            var i = 0
            // Empty input renders only the prefix.
            if (rawText.isNotEmpty()) {
                // Insert the mask's literal parts before each entered character
                while (i < rawText.length && index < mask.length) {
                    if (mask[index] != maskChar) {
                        // Example: with mask "(###) ###-##-##" and input "912", '(' is copied
                        // before '9', then the three digits fill slots, giving "(912". Literal
                        // text after the last typed character is not shown.
                        val nextDigitIndex = mask.indexOf(maskChar, index)
                        append(mask.substring(index, nextDigitIndex))
                        index = nextDigitIndex
                    }
                    append(rawText[i])
                    i++
                    index++
                }

                append(offsetText)
            }
        }

        return TransformedText(annotatedString, PhoneOffsetMapping(prefix.length, mask, maskChar))
    }
}

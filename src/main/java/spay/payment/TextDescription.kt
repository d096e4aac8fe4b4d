/*
 * Description variant that holds a single plain text string.
 */
package spay.payment

data class TextDescription(val text: String): Description

/*
 * Pairs a hint's text with an integer priority.
 */
package spay.payment

data class HintHelperItem(
    val priority: Int,
    val text: Text,
)
